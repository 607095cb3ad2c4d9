/*
 * A boolean property row that shows and edits whether an entity attribute is transient. It reads
 * the flag from the attribute and writes it into an editable attribute model. Turning the flag on
 * for an id or version attribute first asks for confirmation. If the user confirms, the model is
 * rebuilt from a blank attribute before the flag is set. A null value restores type-based defaults
 * and then stores the default of false.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.CommonBundle
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

class TransientAttributeItem(project: Project?, attribute: EntityAttributePsi?) :
  AttributeItem<Boolean>(project, attribute),
  BooleanTableItem {

  override fun getName() = JpaModelBundle.message("AttributePropertiesPanel.transient")

  override fun doGetValue() = attribute.isTransient

  override fun getDefaultValue(): Boolean = false

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
    if (value != null) {
      // Only turning the flag on for an id or version attribute opens the dialog; turning it off,
      // or turning it on for any other attribute, goes straight to the assignment below.
      if (value && (attributeModel.isId() || attributeModel.isVersion)) {
        val result = Messages.showOkCancelDialog(
          JpaModelBundle.message("AttributePropertiesPanel.transientWarning"),
          JpaBuddyBundle.message("ConfirmDialog.title"),
          CommonBundle.getContinueButtonText(),
          CommonBundle.getCancelButtonText(),
          Messages.getInformationIcon()
        )
        // Any result other than OK, including closing the dialog, forces the flag to false and
        // returns, so the model is not reset.
        if (result != Messages.OK) {
          attributeModel.isTransient = false
          return
        }
        // After confirmation, the id or version settings are dropped by rebuilding the model from
        // a blank one. The returned attribute is not used here.
        copyEmptyFrom(attributeModel)
      }
    } else {
      // A cleared value restores the defaults first; the assignment below then stores false,
      // because defaultValue is false.
      setDefaultValues(attributeModel)
    }
    attributeModel.isTransient = value ?: defaultValue
  }

  /**
   * Defaults depend on the attribute type. A String gets length "255". An entity type with a
   * collection gets one-to-many, lazy fetching and orphan removal, and a single entity gets
   * many-to-one. Every type gets a newly generated physical column name.
   */
  private fun setDefaultValues(attributeModel: EntityAttributeModel) {
    val type = attributeModel.type
    if (type == Datatypes.BasicDatatype.String) {
      attributeModel.length = "255"
    } else if (type is Entity) {
      val collectionType = attributeModel.collectionType
      if (collectionType != null) {
        attributeModel.setCardinality(EntityAttribute.Cardinality.ONE_TO_MANY)
        attributeModel.setFetchType(EntityAttribute.FetchType.LAZY)
        attributeModel.setOrphanRemoval(true)
      } else {
        attributeModel.setCardinality(EntityAttribute.Cardinality.MANY_TO_ONE)
      }
    }
    attributeModel.columnPhysical =
      EntityDesignHelper.getInstance(project).generateAttributeColumnName(attributeModel as EntityAttribute)
  }

  // Resets the model to a blank attribute that keeps only its identity and unknown annotation params
  private fun copyEmptyFrom(attributeModel: EntityAttributeModel): EntityAttribute {
    // The fresh model receives the read-only flag, collection type, name, type and every unknown
    // annotation param. Everything else is left at the values of a newly constructed model.
    val entityAttributeModel = EntityAttributeModel()
    entityAttributeModel.isReadOnly = attributeModel.isReadOnly
    entityAttributeModel.collectionType = attributeModel.collectionType
    entityAttributeModel.name = attributeModel.name
    entityAttributeModel.type = attributeModel.type
    attributeModel.annotationUnknownParams.forEach {
      entityAttributeModel.annotationUnknownParams[it.key] = it.value
    }
    return attributeModel.copyFrom(entityAttributeModel as EntityAttribute)
  }
}
