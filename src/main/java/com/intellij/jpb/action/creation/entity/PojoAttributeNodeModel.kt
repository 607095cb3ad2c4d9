/*
 * Holds the editing state of one attribute node while an entity is built from a POJO. It is backed
 * by the field's PSI when a field is given, or by a free-standing attribute model otherwise.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.action.creation.projection.AbstractAttributeNodeModel
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel
import com.intellij.psi.PsiField

class PojoAttributeNodeModel(val psiField: PsiField?) : AbstractAttributeNodeModel(if (psiField != null) EntityAttributePsi(psiField) else EntityAttributeModel()) {

  var attributeType: EntityFromPojoAttributeType? = null
  var existingClass: Entity? = null
  /**
   * Set from existingClass during construction, while that is still null, so it starts as null and
   * does not follow later changes to existingClass.
   */
  override var existingClassFqn: String? = existingClass?.fqn
  var idAttributes: List<PsiField> = ArrayList()
  var parent: Entity? = null
  var inverseAttribute: EntityAttribute? = null
  var isNewId = false
  var propertiesPanel: JpaAttributePropertiesPanel? = null

}
