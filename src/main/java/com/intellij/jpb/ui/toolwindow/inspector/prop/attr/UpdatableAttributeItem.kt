/*
 * A boolean row for an attribute's updatable flag. It reads the flag from the attribute, writes it
 * into the attribute model, and defaults to true.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class UpdatableAttributeItem(project: Project?, attribute: EntityAttributePsi?) :
  AttributeItem<Boolean>(project, attribute),
  BooleanTableItem {

  override fun getName() = JpaModelBundle.message("AttributePropertiesPanel.updatable")

  override fun doGetValue() = attribute.isUpdatable

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
    // A null value stores true, from getDefaultValue, so clearing the cell makes the attribute
    // updatable again.
    attributeModel.isUpdatable = value ?: defaultValue
  }

  override fun getDefaultValue(): Boolean = true

}
