/*
 * Inspector row for an attribute's generator name as free text: it shows attribute.generatorName
 * and stores edits, null included, in the model's generatorName.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.openapi.project.Project

class GeneratorNameAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<String?>(
  project, attribute) {
  override fun getName() = JpaModelBundle.message("AttributePropertiesPanel.generatorName")
  override fun doGetValue() = attribute.generatorName
  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: String?) {
    attributeModel.generatorName = value
  }
}
