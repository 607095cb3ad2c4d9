package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField

/**
 * The attributes of a bean that an existing DTO class already holds, each named as its DTO field
 * (found by the DTO field searchers), so a mapper maps renamed fields. Attributes without a DTO
 * field are left out.
 */
class ExistingBeanAndDtoLinkedAttributes(entity: PojoBean, dtoClass: PsiClass) : AttributesOwner {
    override val attributes: MutableList<DtoAttributeModel> = entity.psiClass?.let { entityClass ->
        val dtoService = EntityDtoService.getInstance(dtoClass.project)
        entity.allAttributes.mapNotNull { attr ->
            val field = (attr as? EntityAttributePsi)?.member as? PsiField ?: return@mapNotNull null
            val dtoField = dtoService.getCorrespondingDtoFields(entityClass, dtoClass, field).firstOrNull()
                ?: return@mapNotNull null
            DtoAttributeModel(attr).apply { name = dtoField.name ?: attr.name }
        }.toMutableList()
    } ?: mutableListOf()
}
