/*
 * Quick fix that creates a DTO for a reference found in a ModelMapper call. The entity is taken
 * from the class type of the first argument of the call that encloses the reference.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.parentOfType

class CreateDtoFromModelMapperFix(ref: PsiJavaCodeReferenceElement) : AbstractCreateDtoFix(ref) {

    companion object {
        const val MAPPER_CLASS_FQN = "org.modelmapper.ModelMapper"
        const val MAP_METHOD_NAME = "map"
    }

    override fun getEntity(ref: PsiReference): PojoBean? {
        val element = ref.element
        // A reference outside any method call yields no entity.
        val callExpression = element.parentOfType<PsiMethodCallExpression>() ?: return null
        // In a call like map(user, UserDto.class) the first argument user is the source, so its
        // class User becomes the entity.
        val rightArgument = callExpression.argumentList.expressions[0]
        // Only class types resolve; primitive or array arguments, or a class that fails to
        // resolve, give null.
        val rightClassReferenceType = rightArgument.type as? PsiClassReferenceType
        val rightType = rightClassReferenceType?.resolve()
        return rightType?.let { PojoBeanFactory.getBean(it) }
    }
}
