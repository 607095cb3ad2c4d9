/*
 * Takes the problem element itself if it is a class, or else its nearest enclosing class. It adds
 * the annotation by qualified name to that class's modifier list, then lets the code style manager
 * shorten the reference to a simple name with an import.
 */
package com.intellij.jpb.inspection.fix.lombok

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PsiTreeUtil

/**
 * Adds Lombok's @NoArgsConstructor to the class the problem is reported on.
 */
class AppendNoArgsConstructorFix : LocalQuickFix {
    override fun getFamilyName(): String = JpaBuddyBundle.message("inspection.fix.appendNoArgsConstructor")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val element = descriptor.psiElement ?: return
        val psiClass = element as? PsiClass ?: PsiTreeUtil.getParentOfType(element, PsiClass::class.java) ?: return
        val modifierList = psiClass.modifierList ?: return
        // Returning early when the annotation is already present keeps a repeated fix from adding
        // a duplicate.
        if (modifierList.hasAnnotation(NO_ARGS_CONSTRUCTOR)) return
        val annotation = modifierList.addAnnotation(NO_ARGS_CONSTRUCTOR)
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(annotation)
    }

    private companion object {
        const val NO_ARGS_CONSTRUCTOR = "lombok.NoArgsConstructor"
    }
}
