package com.intellij.jpb.inspection

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.psi.PsiClass
import org.jetbrains.uast.UClass
import org.jetbrains.uast.toUElement

/**
 * Checks each class of a file where the inspection is available and that the subclass applies to
 * (entities, embeddables, ...), reporting the elements it names as problems.
 */
abstract class AbstractEntityAnnotationInspection : AbstractJpaInspection() {
    override fun checkClass(aClass: PsiClass, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? {
        val file = aClass.containingFile ?: return null
        if (!isInspectionAvailable(file) || !isApplyInspection(aClass)) return null
        val uClass = aClass.toUElement() as? UClass ?: return null
        return createProblemDescriptors(uClass, manager, isOnTheFly, getProblemPsiElements(uClass))
    }
}
