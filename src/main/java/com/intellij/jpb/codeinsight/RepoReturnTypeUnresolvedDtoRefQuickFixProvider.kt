/*
 * Offers a DTO-creation fix when the reference is the return type of a method in a repository
 * file. It also fires when the reference is the single type argument of that return type.
 */
package com.intellij.jpb.codeinsight

import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.inspection.fix.AbstractCreateDtoFix
import com.intellij.jpb.inspection.fix.CreateDtoFromRepoMethodReturnTypeFix
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.PsiTreeUtil

class RepoReturnTypeUnresolvedDtoRefQuickFixProvider : UnresolvedClassReferenceQuickFixEP {

    override fun createQuickFix(ref: PsiReference): AbstractCreateDtoFix? {

        if (ref !is PsiJavaCodeReferenceElement) return null
        val element = ref.element
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java, true) ?: return null
        if (!RepositorySearch.isRepository(method.containingFile)) return null
        // Primitive, array or other non-class return types end the search with null.
        var unresolvedReturnType = method.returnType as? PsiClassReferenceType ?: return null
        // With exactly one type argument, as in Optional<FooDto>, the argument replaces the outer
        // type, and a non-class argument such as a wildcard ends the search. Types with two or
        // more arguments keep the outer type.
        if (unresolvedReturnType.parameterCount == 1) {
            unresolvedReturnType = (unresolvedReturnType.parameters[0] as? PsiClassReferenceType) ?: return null
        }
        // The reference must be that exact type reference, so references in parameters or the body
        // get no fix.
        if (unresolvedReturnType.reference != ref) return null
        return CreateDtoFromRepoMethodReturnTypeFix(ref)
    }
}
