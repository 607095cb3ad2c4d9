/*
 * Shows the name of the index held by the inspector's index model as an editable string row, and
 * on edit writes the value straight onto the given Index.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.openapi.project.Project

class IndexNameItem(project: Project, model: EntityInspectorIndexModel) : IndexItem<String>(project, model, JpaModelBundle.message("AttributePropertiesPanel.indexName")) {
    override fun setValueAndCommitToPsi(index: Index, entityModel: EntityModel?, value: String?) {
        index.name = value
    }

    /**
     * Yields null when the model currently holds no index.
     */
    override fun doGetValue() = model.index?.name
}
