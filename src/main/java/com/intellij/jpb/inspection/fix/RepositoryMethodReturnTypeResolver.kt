/*
 * Pairs a check with a lookup. isAcceptable confirms that the reference is exactly the enclosing
 * method's return type, and getEntity maps the class of that method's first parameter to a
 * PojoBean through PojoBeanFactory.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.PsiTreeUtil

/** For a reference that is its method's return type (`FooDto toDto(Foo foo)`): the entity is the first parameter's class. */
class RepositoryMethodReturnTypeResolver : DtoEntityResolver {
    override fun isAcceptable(ref: PsiReference): Boolean {
        val method = PsiTreeUtil.getParentOfType(ref.element, PsiMethod::class.java, true) ?: return false
        // The reference is compared with the return type's own reference element. A reference
        // nested in a type argument, such as FooDto in List<FooDto>, is therefore not accepted.
        return (method.returnType as? PsiClassReferenceType)?.reference == ref
    }

    override fun getEntity(ref: PsiReference): PojoBean? {
        val method = PsiTreeUtil.getParentOfType(ref.element, PsiMethod::class.java, true) ?: return null
        // A method with no parameters, or whose first parameter is not a class type (for example a
        // primitive or an array), yields no entity.
        val parameterType = method.parameterList.parameters.firstOrNull()?.type as? PsiClassReferenceType ?: return null
        val entityPsi = parameterType.reference.resolve() as? PsiClass ?: return null
        return PojoBeanFactory.getBean(entityPsi)
    }
}
