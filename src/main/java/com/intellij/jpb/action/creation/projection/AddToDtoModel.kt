/*
 * Models an existing DTO class that receives new attributes, taking its mutability and Lombok
 * `@Value` flags from that class.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiModifier

class AddToDtoModel(dtoClass: PsiClass) : DTOModel() {
    val dtoClass: PsiClass? by HPsiUtil.psiDelegate(dtoClass)
    override val attributes: MutableList<DtoAttributeModel> = mutableListOf()

    init {
        // At least one non-final field makes the DTO mutable; a class with no fields counts as
        // immutable.
        mutable = dtoClass.fields.any { !it.hasModifierProperty(PsiModifier.FINAL) }
        lombokValueInUse = dtoClass.annotations.any { it.hasQualifiedName("lombok.Value") }
    }
}
