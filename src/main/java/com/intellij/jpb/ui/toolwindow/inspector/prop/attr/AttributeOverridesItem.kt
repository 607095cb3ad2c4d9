/*
 * Edits an attribute's overrides through a dialog opened from the edit button. The cell shows no
 * value, and all changes go through actionPerformed.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.entity.attr.propertiespanel.AttributeOverridesDialog
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem
import com.intellij.openapi.project.Project

class AttributeOverridesItem(
  project: Project?,
  attribute: EntityAttributePsi?,
) : AttributeItem<Any>(project, attribute), SdObjectModelItem {

  override fun getName(): String {
    return JpaModelBundle.message("AttributePropertiesPanel.attributeOverrides")
  }

  override fun doGetValue(): List<EntityAttribute.CascadeType>? {
    return null
  }

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Any?) {
  }

  /**
   * If the dialog is confirmed, copies of its result items replace the model's overrides and the
   * attribute is committed. A cancelled dialog changes nothing, and either way null is returned.
   */
  override fun actionPerformed(): Any? {
    val dialog = AttributeOverridesDialog(project)
    if (dialog.showAndGet(attribute)) {
      val model = attribute.model

      val overrides = dialog.resultItems.map { it.copy() }

      // A LinkedHashSet keeps the dialog's order and drops items that are equal.
      model.attributeOverrides = overrides.toCollection(LinkedHashSet())

      commitAttribute(model, attribute)
    }
    return null
  }

  override fun getEditBtnCaption(): String {
    return JpaBuddyBundle.message("action.edit.lowercase")
  }
}
