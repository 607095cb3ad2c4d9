/*
 * Runs the equals/hashCode generator and then the toString generator on the file that holds the
 * flagged element. It uses an editor already open for that file, and does nothing if there is
 * none.
 */
package com.intellij.jpb.inspection.fix.lombok

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.action.creation.entity.JpabGenerateEqualsAndHashCodeHandler
import com.intellij.jpb.action.creation.entity.JpabGenerateToStringActionHandler
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.project.Project

class GenerateToStringEqualsAndHashCodeFix : LocalQuickFix {
    override fun getFamilyName() = JpaModelBundle.message("generateEqualsAndHashCode.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val file = descriptor.psiElement.containingFile
        val editor = file.findExistingEditor() ?: return
        JpabGenerateEqualsAndHashCodeHandler().invoke(project, editor, file)
        JpabGenerateToStringActionHandler().invoke(project, editor, file)
    }

    /**
     * Returning false keeps the platform from wrapping applyFix in a write action, so both
     * handlers are called outside one.
     */
    override fun startInWriteAction(): Boolean = false
}
