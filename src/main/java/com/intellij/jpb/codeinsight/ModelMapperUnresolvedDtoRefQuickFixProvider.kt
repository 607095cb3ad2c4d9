/*
 * Offers a DTO-creation fix for a Java class reference that sits inside a call to ModelMapper's
 * map method. The fix is offered only when ModelMapper is on the project's library classpath and
 * the nearest enclosing call resolves to a method declared in that class.
 */
package com.intellij.jpb.codeinsight

import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.jpb.inspection.fix.AbstractCreateDtoFix
import com.intellij.jpb.inspection.fix.CreateDtoFromModelMapperFix
import com.intellij.jpb.util.SUastUtils
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil

class ModelMapperUnresolvedDtoRefQuickFixProvider : UnresolvedClassReferenceQuickFixEP {

    override fun createQuickFix(ref: PsiReference): AbstractCreateDtoFix? {
        // The library check runs before any tree walk, so projects without ModelMapper return null
        // at once.
        if (ref is PsiJavaCodeReferenceElement &&
            HProjectUtils.isClassAvailableInLibraries(ref.element.project, "org.modelmapper.ModelMapper")
        ) {
            val element = ref.element
            // With strict set to true the search starts above the element, so only the nearest
            // enclosing call counts; a reference inside a nested call is judged by that inner
            // call.
            val methodExpression = PsiTreeUtil.getParentOfType(element, PsiMethodCallExpression::class.java, true)
                                       ?.methodExpression ?: return null
            val methodOwner = SUastUtils.getContainingClass(methodExpression.resolve()) ?: return null
            // Every overload named map passes, because only the owner class and the method name
            // are compared.
            if (methodOwner.qualifiedName != "org.modelmapper.ModelMapper" || methodExpression.referenceName != "map") return null

            return CreateDtoFromModelMapperFix(ref)
        }
        return null
    }
}
