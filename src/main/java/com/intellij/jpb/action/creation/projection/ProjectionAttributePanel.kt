/*
 * Supplies the detail panel for one attribute node of the projection dialog's tree, building its
 * editor fields with a projection-specific field factory and labelling them from a fixed caption
 * map.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.ui.CheckedTreeNode

class ProjectionAttributePanel(projectionDialog: ProjectionCreateDialog,
                               selectedNode: CheckedTreeNode):
  AttributePanel(projectionDialog,
                 ProjectionAttributeFieldFactory(projectionDialog.project)) {

  init {
    init(selectedNode)
  }

  override fun getPropertyIdToCaptionMap(): Map<String, String> {
    // A LinkedHashMap keeps insertion order, and toMap preserves it, so the captions come out in
    // the order they are put here.
    val map: MutableMap<String, String> = LinkedHashMap()
    map["subClassType"] = JpaModelBundle.messageWithColon("projection.type")
    map["existingClassFqn"] = JpaModelBundle.messageWithColon("class")
    map["classPackage"] = JpaModelBundle.messageWithColon("packageName")
    map["className"] = JpaModelBundle.messageWithColon("class.name")
    return map.toMap()
  }

}
