package com.intellij.jpb.inspection.fix.lombok

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.util.PsiTreeUtil

/**
 * Takes the lazy attribute out of Lombok's toString: removes its @ToString.Include (the reported
 * element), which with onlyExplicitlyIncluded leaves the attribute out.
 */
class ExcludeLazyFieldFix : LocalQuickFix {
    override fun getFamilyName(): String = JpaBuddyBundle.message("inspection.fix.excludeLazyField")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val element = descriptor.psiElement ?: return
        val annotation = element as? PsiAnnotation ?: PsiTreeUtil.getParentOfType(element, PsiAnnotation::class.java) ?: return
        annotation.delete()
    }
}
