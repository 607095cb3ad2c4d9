/*
 * Abstract project service that builds the Swing editor for an attribute's type from the entity
 * pointer, the attribute form, the type field and the attribute model.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeTypeField
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer

import javax.swing.JComponent

abstract class TypeFieldFactory {

  abstract fun getTypeField(
    entityPointer: SmartPsiElementPointer<PsiClass>,
    props: JpaAttributeForm,
    field: AttributeTypeField,
    item: EntityAttributeModel
  ): JComponent

  companion object {
    @JvmStatic
    fun getInstance(project: Project): TypeFieldFactory {
      return project.getService(TypeFieldFactory::class.java)
    }
  }
}
