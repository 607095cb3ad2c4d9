/*
 * Edits one attribute node of the entity view creation dialog, with fields built by
 * EntityViewAttributeFieldFactory. The caption map fixes which properties appear and in what
 * order, and triggerCommit lets callers push pending form edits.
 */
package com.intellij.jpb.action.creation.projection.entityview

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.action.creation.projection.AttributePanel
import com.intellij.openapi.project.Project
import com.intellij.ui.CheckedTreeNode

class EntityViewAttributePanel(
  project: Project, entityViewCreateDialog: EntityViewCreateDialog, selectedNode: CheckedTreeNode
) : AttributePanel(entityViewCreateDialog, EntityViewAttributeFieldFactory(project)) {
  init {
    init(selectedNode)
  }

  /**
   * Insertion order is kept by linkedMapOf and by toMap, so form rows follow this order.
   */
  override fun getPropertyIdToCaptionMap() = linkedMapOf(
    "name" to JpaModelBundle.messageWithColon("property.name"),
    "subClassType" to JpaModelBundle.messageWithColon("entity.view.type"),
    "existingClassFqn" to JpaModelBundle.messageWithColon("class"),
    "classPackage" to JpaModelBundle.messageWithColon("packageName"),
    "className" to JpaModelBundle.messageWithColon("class.name"),
    "parent" to JpaModelBundle.messageWithColon("parent")
  ).toMap()

  fun triggerCommit() {
    propertyForm.triggerCommit()
  }

}
