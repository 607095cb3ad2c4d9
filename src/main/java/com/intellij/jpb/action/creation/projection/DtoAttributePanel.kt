/*
 * Configures the DTO variant of the attribute panel. It takes its editors from
 * DTOAttributeFieldFactory, fixes the form's fields and captions, and ties the enabled state of
 * the name and mapper fields to the dialog's MapStruct combo box. Each form refresh replaces the
 * dialog-wide item listener on that combo with one bound to the item being refreshed.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.ui.CheckedTreeNode
import java.awt.event.ItemEvent
import java.awt.event.ItemListener
import java.util.LinkedHashMap

class DtoAttributePanel(val dtoCreateDialog: DtoCreateDialog, selectedNode: CheckedTreeNode) :
    AttributePanel(dtoCreateDialog, DTOAttributeFieldFactory(dtoCreateDialog.project)) {

    init {
        init(selectedNode)
    }

    override fun getPropertyIdToCaptionMap(): Map<String, String> {
        // LinkedHashMap keeps insertion order, and toMap preserves that order in the returned map.
        val fieldMap = LinkedHashMap<String, String>().apply {
            put("name", JpaModelBundle.messageWithColon("field.name"))
            put("subClassType", JpaModelBundle.messageWithColon("dto.type"))
            put("existingClassFqn", JpaModelBundle.messageWithColon("class"))
            put("classPackage", JpaModelBundle.messageWithColon("packageName"))
            put("className", JpaModelBundle.messageWithColon("class.name"))
            put("mapperInfo", JpaModelBundle.messageWithColon("mapStruct.mapper"))
        }

        return fieldMap.toMap()
    }

    override fun updateFormFields(item: AttributeNodeModel) {
        super.updateFormFields(item)

        val selectedNode = tree.selectedNode
        propertyForm.setEnabledField("name", dtoCreateDialog.isEnableToChangeName(selectedNode))

        val mapStructComboBox = dtoCreateDialog.mapStructComboBox.childComponent
        propertyForm.setEnabledField("mapperInfo", mapStructComboBox.selectedItem != null)

        // The previous listener is removed first, so repeated refreshes never stack several
        // listeners on the combo. The new listener calls updateFormFields, which replaces it
        // again.
        dtoCreateDialog.mapStructItemListener?.let { mapStructComboBox.removeItemListener(it) }
        dtoCreateDialog.mapStructItemListener = ItemListener { e ->
            if (e.stateChange == ItemEvent.SELECTED) {
                propertyForm.setEnabledField("name", false)
                propertyForm.setEnabledField("mapperInfo", true)
                updateFormFields(item)
                triggerCommit()
            }

            if (e.stateChange == ItemEvent.DESELECTED) {
                propertyForm.setEnabledField("name", true)
                propertyForm.setEnabledField("mapperInfo", false)
                updateFormFields(item)
            }
        }.also { mapStructComboBox.addItemListener(it) }
    }

    fun triggerCommit() {
        propertyForm.triggerCommit()
    }
}
