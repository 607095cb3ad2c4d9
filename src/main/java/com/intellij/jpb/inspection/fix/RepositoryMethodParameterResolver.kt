/*
 * Resolves an entity bean for a reference that is the type of a method's first parameter, taking
 * the entity from that method's return type. isAcceptable checks that the reference equals the
 * first parameter's type reference. getEntity resolves the return type to a class and builds a
 * PojoBean from it.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.PsiTreeUtil

class RepositoryMethodParameterResolver : DtoEntityResolver {
    override fun isAcceptable(ref: PsiReference): Boolean {
        val method = PsiTreeUtil.getParentOfType(ref.element, PsiMethod::class.java, true) ?: return false
        val firstParameter = method.parameterList.parameters.firstOrNull()

        return firstParameter?.type is PsiClassReferenceType
                && (firstParameter.type as PsiClassReferenceType).reference == ref
    }

    override fun getEntity(ref: PsiReference): PojoBean? {
        val method = PsiTreeUtil.getParentOfType(ref.element, PsiMethod::class.java, true) ?: return null
        // Any step that fails, whether no enclosing method, a return type that is not a class
        // type, or an unresolved class, yields null.
        val entityRef = method.returnType as? PsiClassReferenceType ?: return null
        val entityPsi = entityRef.reference.resolve() as? PsiClass ?: return null

        return PojoBeanFactory.getBean(entityPsi)
    }
}
