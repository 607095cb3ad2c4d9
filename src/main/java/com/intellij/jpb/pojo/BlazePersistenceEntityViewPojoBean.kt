/*
 * Wraps a Blaze-Persistence entity view class, taking its id attribute from the entity class that
 * the view's annotation names.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.findPsiClass
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.PsiClassType

class BlazePersistenceEntityViewPojoBean(psiClass: PsiClass) : PsiClassPojoBean(psiClass) {
    /**
     * Null if the annotation is absent, its value is not a class literal, or that type resolves to
     * no class.
     */
    val entity: EntityPsi? =
        ((psiClass.getAnnotation("com.blazebit.persistence.view.EntityView")
            ?.findAttributeValue("value") as? PsiClassObjectAccessExpression)
            ?.operand?.type as? PsiClassType)
            ?.findPsiClass(psiClass.project)
            ?.let {
                EntityPsi.getInstance(it)
            }

    override val idAttributeOrNull: EntityAttribute?
        get() = entity?.idAttributeOrNull
}
