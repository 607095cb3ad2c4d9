/*
 * Pairs a DTO class with entity attributes and DTO attribute models to take from it. Both lists
 * start empty and callers fill them.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.psi.PsiClass

class AddFromDtoModel(dtoClass: PsiClass) : AttributesOwner {
    val dtoClass: PsiClass? by HPsiUtil.psiDelegate(dtoClass)
    val entityAttributes: MutableList<EntityAttribute> = mutableListOf()
    override val attributes: MutableList<DtoAttributeModel> = mutableListOf()
}
