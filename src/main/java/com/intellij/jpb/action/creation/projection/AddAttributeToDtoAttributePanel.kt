/*
 * Detail panel for a node of an `AttributesTreeDialog`, with fields built by a
 * `DTOAttributeFieldFactory`, and it binds to the selected node when constructed.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.openapi.project.Project
import com.intellij.ui.CheckedTreeNode

class AddAttributeToDtoAttributePanel(
    project: Project,
    dtoCreateDialog: AttributesTreeDialog,
    selectedNode: CheckedTreeNode
) : AttributePanel(dtoCreateDialog, DTOAttributeFieldFactory(project)) {
    init {
        init(selectedNode)
    }

    /**
     * Uses the ids "subClassType" and "existingClassFqn", unlike the from-DTO panel's
     * "attributeType" and "existingClass".
     */
    override fun getPropertyIdToCaptionMap(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("name", JpaModelBundle.messageWithColon("field.name"))
            put("subClassType", JpaModelBundle.messageWithColon("dto.type"))
            put("existingClassFqn", JpaModelBundle.messageWithColon("class"))
            put("classPackage", JpaModelBundle.messageWithColon("packageName"))
            put("className", JpaModelBundle.messageWithColon("class.name"))
        }.toMap()
    }

    /**
     * Commits pending form edits, e.g. before the dialog reads the node.
     */
    fun triggerCommit() {
        propertyForm.triggerCommit()
    }

}
