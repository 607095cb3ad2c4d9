/*
 * Shows and edits an attribute's allocation size, preferring the value held by its named generator
 * over the attribute's own. A write always updates the attribute model. When a generator is named,
 * it also rewrites that generator's sequence annotation inside a write command.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.SequenceGenerator
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project

class AllocationSizeAttributeItem(
  project: Project?,
  attribute: EntityAttributePsi?,
) : AttributeItem<Int>(project, attribute), NumberTableItem.IntegerTableItem {

  override fun getName(): String {
    return JpaModelBundle.message("AttributePropertiesPanel.allocationSize")
  }

  override fun doGetValue(): Int {
    // With no generator name, or a name that matches no generator, the attribute's own value is
    // returned. Otherwise the first generator with that name wins.
    val generatorName = attribute.generatorName ?: return attribute.allocationSize
    for (generator in EntityUtil.getAllGenerators(project)) {
      if (generatorName == generator.name) {
        return generator.allocationSize
      }
    }
    return attribute.allocationSize
  }

  /**
   * Clearing the cell passes null, which writes 50.
   */
  override fun getDefaultValue(): Int =
    50

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Int?) {
    attributeModel.allocationSize = value ?: defaultValue

    val generatorName = attributeModel.generatorName
    if (!generatorName.isNullOrEmpty()) {
      // Stops without rewriting the annotation when no entity has this generator or the entity
      // lacks a sequence generator. The model value set above still stands.
      val entity = EntityUtil.getEntityWithGenerator(project, attributeModel.generatorName) ?: return
      val sequenceGenerator = entity.sequenceGenerator ?: return
      // Name, sequence name and initial value are kept, and only the allocation size changes.
      val newSequenceGenerator = SequenceGenerator(sequenceGenerator.name, sequenceGenerator.sequenceName, sequenceGenerator.initialValue,
                                                   value ?: defaultValue)
      // Annotation edits change PSI, so they run inside a write command action.
      WriteCommandAction.runWriteCommandAction(project) {
        EntityWriter.getInstance(entity.psiClass).updateSequenceGeneratorAnnotation(newSequenceGenerator, entity.psiClass, entity.module)
      }
    }
  }
}
