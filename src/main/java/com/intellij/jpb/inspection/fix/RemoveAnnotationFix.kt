/*
 * Quick fix that removes an annotation by passing the problem element to the AnnotationReplacer
 * obtained for it. The annotation name only appears in the fix's displayed name, and preview is
 * disabled.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.inspection.fix.AnnotationReplacer
import com.intellij.openapi.project.Project

class RemoveAnnotationFix(private val annotationName: String) : LocalQuickFix {
    override fun getFamilyName(): String {
        return JpaModelBundle.message("removeAnnotation.fix", annotationName)
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        // The non-null assertion throws if the descriptor carries no element.
        val psiElement = descriptor.psiElement!!
        // When no replacer is returned for the element, the fix does nothing.
        AnnotationReplacer.getInstance(psiElement)?.let {
            it.removeAnnotation(psiElement)
        }
    }

    override fun generatePreview(
        project: Project,
        previewDescriptor: ProblemDescriptor
    ): IntentionPreviewInfo {
        return IntentionPreviewInfo.EMPTY
    }
}
