package com.intellij.jpb.inspection.fix.lombok

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpb.inspection.LombokToStringInspectionHelper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.uast.UastSmartPointer
import org.jetbrains.uast.UClass

/**
 * Takes the lazy associations out of Lombok's toString: marks each lazily fetched reference field
 * of the class that is not yet excluded with @ToString.Exclude.
 */
open class ExcludeLazyFieldsFix(uClass: UClass) : LocalQuickFix {
    private val classPointer = UastSmartPointer(uClass)

    override fun getFamilyName(): String = JpaBuddyBundle.message("inspection.fix.excludeLazyFields")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val psiClass = classPointer.element?.sourcePsi as? PsiClass ?: return
        val fields = LombokToStringInspectionHelper().getOnlyIncludedReferences(psiClass)
        runWriteAction {
            fields.forEach { it.modifierList?.addAnnotation("lombok.ToString.Exclude") }
        }
    }
}
