/*
 * Base for JPA inspections that applies only to files declaring classes in a JPA project.
 * Subclasses decide which classes the check applies to, which PSI elements are faulty, and the
 * message. createProblemDescriptors turns each reported element into a problem with that message,
 * this class's highlight type and the fixes built for that element.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.util.InspectionMessage
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import one.util.streamex.StreamEx
import org.jetbrains.uast.UClass

abstract class AbstractJpaInspection : JpaLocalInspectionTool() {

    /**
     * Both conditions must hold: the project and module must be JPA-enabled, and the file must own
     * classes.
     */
    protected open fun isInspectionAvailable(file: PsiFile): Boolean {
        return JpaUtils.isJpaProject(file.project, module(file)) && file is PsiClassOwner
    }

    /**
     * Non-physical elements are dropped, so only elements backed by real source get a problem; if
     * none remain, the empty array is returned.
     */
    open fun createProblemDescriptors(
        entityClass: UClass,
        manager: InspectionManager,
        isOnTheFly: Boolean,
        psiElements: Array<out com.intellij.psi.PsiElement>
    ): Array<ProblemDescriptor> = StreamEx.of(*psiElements)
        .filter { element -> element.isPhysical }
        .map { psiElement ->
            manager.createProblemDescriptor(
                psiElement,
                getProblemDescriptorMessage(),
                isOnTheFly,
                getFixes(entityClass, psiElement),
                getProblemHighlightType()!!
            )
        }
        .toArray(ProblemDescriptor.EMPTY_ARRAY)

    /**
     * Overrides must not return null, because createProblemDescriptors asserts a non-null value.
     */
    protected open fun getProblemHighlightType(): ProblemHighlightType? = ProblemHighlightType.GENERIC_ERROR_OR_WARNING

    /**
     * By default no quick fix is offered.
     */
    protected open fun getFixes(entityClass: UClass, psiElement: com.intellij.psi.PsiElement): Array<LocalQuickFix> {
        return arrayOf()
    }

    @InspectionMessage
    protected abstract fun getProblemDescriptorMessage(): String

    protected abstract fun isApplyInspection(psiClass: PsiClass): Boolean

    protected abstract fun getProblemPsiElements(uClass: UClass): Array<PsiElement>
}
