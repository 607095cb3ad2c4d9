/*
 * Inspector row that edits an attribute's enum type through a list of choices. The current value
 * is read from the attribute, and the chosen value is written to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute.EnumType
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project
import java.util.LinkedHashSet

class EnumTypeAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<EnumType?>(
  project, attribute), OptionsTableItem<EnumType?> {
  override fun getName() = JpaModelBundle.message("AttributePropertiesPanel.enumType")
  override fun doGetValue() = attribute.enumType

  override fun getOptions(): LinkedHashSet<EnumType?> {
    // Offers every EnumType constant in declaration order, which the LinkedHashSet keeps. No null
    // entry is added, so the list has no unset choice.
    return EnumType.values().toList().toCollection(LinkedHashSet())
  }

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: EnumType?) {
    attributeModel.enumType = value
  }
}
