/*
 * Quick fix that creates a DTO for a repository method's return type, taking the source entity
 * from the repository's domain class. Only plain datatype and enum attributes are offered. It
 * reuses the base fix's dialog but hides and disables the mapper options, so no mapper methods are
 * generated.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType
import com.intellij.jpb.action.creation.projection.DtoCreateDialog
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiReference

class CreateDtoFromRepoMethodReturnTypeFix(ref: PsiJavaCodeReferenceElement) : AbstractCreateDtoFix(ref) {
  override val availableDtoAttributesPredicate: (EntityAttribute) -> Boolean = { it.mappingType == MappingType.DATATYPE || it.mappingType == MappingType.ENUM }

  override fun getEntity(ref: PsiReference): PojoBean? {
    // If the reference is not inside any class, no entity is found and null is returned.
    val containingClass = SUastUtils.getContainingClass(ref.element) ?: return null
    return RepositoryPsi.getInstance(containingClass).resolveDomainEntity()
  }

  override fun createDialog(project: Project, file: PsiFile, entity: PojoBean?, ref: PsiReference): DtoCreateDialog? {
    val dialog = super.createDialog(project, file, entity, ref) ?: return null
    dialog.setMapperFieldEnabled(false)
    dialog.setMapperFieldVisible(false)
    dialog.createMapperMethods = false
    return dialog
  }

}
