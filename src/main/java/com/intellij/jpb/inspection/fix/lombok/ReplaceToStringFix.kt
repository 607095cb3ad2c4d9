/*
 * Follows the equals/hashCode variant's flow, but for toString. The annotation at the inspected
 * element is removed in a write command, then the toString generator runs on the file's open
 * editor. When no editor is open, only the removal happens.
 */
package com.intellij.jpb.inspection.fix.lombok

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.inspection.fix.AnnotationReplacer
import com.intellij.jpb.action.creation.entity.JpabGenerateToStringActionHandler
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project

class ReplaceToStringFix : LocalQuickFix {

    override fun getFamilyName(): String = JpaModelBundle.message("replaceToString.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val element = descriptor.psiElement
        val file = element.containingFile
        WriteCommandAction.runWriteCommandAction(project) {
            AnnotationReplacer.getInstance(element)?.removeAnnotation(element)
        }

        // retrieve the actual editor
        val editor = file.findExistingEditor() ?: return
        // generate toString, use the active editor
        JpabGenerateToStringActionHandler().invoke(project, editor, file)
    }

    /**
     * False keeps applyFix out of a platform write action. Only the removal above is wrapped, and
     * the toString generator is called afterwards.
     */
    override fun startInWriteAction(): Boolean = false
}
