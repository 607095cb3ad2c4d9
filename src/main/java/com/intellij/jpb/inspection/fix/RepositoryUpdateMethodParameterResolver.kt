package com.intellij.jpb.inspection.fix

import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.PsiTreeUtil

/**
 * For a reference that is a parameter type of an update method (`void update(FooDto dto, @MappingTarget Foo foo)`):
 * the entity is the class of the parameter annotated with `@MappingTarget`.
 */
class RepositoryUpdateMethodParameterResolver : DtoEntityResolver {
    override fun isAcceptable(ref: PsiReference): Boolean {
        val method = PsiTreeUtil.getParentOfType(ref.element, PsiMethod::class.java, true) ?: return false
        return method.parameterList.parameters.any { (it.type as? PsiClassReferenceType)?.reference == ref }
    }

    override fun getEntity(ref: PsiReference): PojoBean? {
        val method = PsiTreeUtil.getParentOfType(ref.element, PsiMethod::class.java, true) ?: return null
        val target = method.parameterList.parameters.firstOrNull { it.hasAnnotation(MAPPING_TARGET_FQN) } ?: return null
        val entityPsi = (target.type as? PsiClassReferenceType)?.reference?.resolve() as? PsiClass ?: return null
        return PojoBeanFactory.getBean(entityPsi)
    }

    private companion object {
        const val MAPPING_TARGET_FQN = "org.mapstruct.MappingTarget"
    }
}
