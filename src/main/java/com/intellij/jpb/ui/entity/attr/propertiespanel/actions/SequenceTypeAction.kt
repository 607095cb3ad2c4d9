/*
 * Refills the id generator fields whenever the sequence choice changes, choosing values and field
 * states from the generated strategy and the kind of sequence item selected. fire first writes
 * default names and sizes through setSequenceParameters. It then overwrites them in exactly one of
 * three branches and gives the four id fields a matching visible and enabled state through
 * setFieldVisibilityAndEnabling.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.action.creation.entity.ExistingItem
import com.intellij.jpa.jpb.model.action.creation.entity.GenerateForEntityItem
import com.intellij.jpa.jpb.model.action.creation.entity.SequenceItem
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.model.EntityAttribute.GeneratedStrategy
import com.intellij.jpa.jpb.model.model.EntityAttribute.GeneratedStrategy.SEQUENCE
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel

/**
 * Updates sequence name, generator name, initial and allocation size.
 *
 * @param props - properties form to update
 */
class SequenceTypeAction(
  val props: JpaAttributeForm,
  val panel: JpaAttributePropertiesPanel
                        ) : PropertyAction {

  override fun fire(propertyId: String) {
    val namingStrategy = PhysicalNamingStrategy.getInstance(panel.project)
    val DEFAULT_SEQUENCE_NAME = namingStrategy.toSequenceName("")!!
    val DEFAULT_GEN_NAME = namingStrategy.toSequenceName("")!!

    setSequenceParameters(DEFAULT_SEQUENCE_NAME, DEFAULT_GEN_NAME, 1, 50)

    // propertyId names the field that fired the action; its value may be null, which falls through
    // to the last branch.
    val sequenceType = props.getPropertyValue(propertyId) as SequenceItem?
    val idFields = listOf("generatorName", "sequenceOrTableGeneratorName", "initialValue", "allocationSize")
    val existingSequenceFields = listOf("initialValue", "allocationSize")

    val generatedStrategy = props.getPropertyValue("generatedStrategy") as GeneratedStrategy?
    if (generatedStrategy == SEQUENCE && sequenceType is ExistingItem) {
      // An existing sequence keeps its own initial value and allocation size, with 1 and 50 used
      // when either is unset, and both names are cleared.
      setSequenceParameters("", "", sequenceType.initialValue ?: 1, sequenceType.allocationSize ?: 50)
      // Only initialValue and allocationSize stay visible, and all four fields are disabled, so
      // the existing sequence's sizes are shown but cannot be edited.
      idFields.forEach { setFieldVisibilityAndEnabling(it, existingSequenceFields.contains(it), false) }
    } else if (generatedStrategy == SEQUENCE && sequenceType is GenerateForEntityItem) {
      // Names are built from the entity table plus a suffix; for a table ORDERS, the strategy is
      // given ORDERS_SEQ and ORDERS_GEN.
      setSequenceParameters(namingStrategy.toSequenceName(panel.entity.table + "_SEQ")!!,
                            namingStrategy.toSequenceName(panel.entity.table + "_GEN")!!, 1, 50)
      idFields.forEach { setFieldVisibilityAndEnabling(it, true, true) }
    } else {
      // Any other strategy, or a null or other sequence item, clears both names, resets the sizes
      // to 1 and 50, and hides and disables all four fields.
      setSequenceParameters("", "", 1, 50)
      idFields.forEach { setFieldVisibilityAndEnabling(it, false, false) }
    }
  }


  private fun setFieldVisibilityAndEnabling(idField: String, visible: Boolean, enabled: Boolean) {
    props.setVisibleField(idField, visible)
    props.setEnabledField(idField, enabled)
  }

  /**
   * Writes the same four property names that fire lists in idFields.
   */
  private fun setSequenceParameters(sequenceName: String, generatorName: String, initialValue: Int, allocationSize: Int) {
    props.setPropertyValue("sequenceOrTableGeneratorName", sequenceName)
    props.setPropertyValue("generatorName", generatorName)
    props.setPropertyValue("initialValue", initialValue)
    props.setPropertyValue("allocationSize", allocationSize)
  }
}
