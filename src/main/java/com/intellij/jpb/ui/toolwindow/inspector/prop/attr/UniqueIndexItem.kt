/*
 * A boolean row for whether an index is unique. It reads the flag from the index currently held by
 * the inspector model and writes it onto the Index passed in at commit time.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class UniqueIndexItem(project: Project, model: EntityInspectorIndexModel) :
  IndexItem<Boolean>(project, model, JpaModelBundle.message("AttributePropertiesPanel.indexUnique")),
  BooleanTableItem {
  override fun setValueAndCommitToPsi(index: Index, entityModel: EntityModel?, value: Boolean?) {
    // Null is treated as false, so clearing the cell makes the index non-unique.
    index.setUnique(value == true)
  }

  override fun doGetValue(): Boolean? {
    // When the model has no index yet, the row shows no value rather than false.
    val index = model.index ?: return null
    return index.isUnique
  }
}
