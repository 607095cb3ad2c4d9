/*
 * Edits the attribute names of an index as one comma-separated string, joined with ", " for
 * display and split back on commit.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.openapi.project.Project

class ColumnsAutocompletionIndexItem(project: Project, model: EntityInspectorIndexModel) : IndexItem<String>(project, model, JpaModelBundle.message("AttributePropertiesPanel.indexColumns")) {
    override fun setValueAndCommitToPsi(index: Index, entityModel: EntityModel?, value: String?) {
        if (value != null) {
            // Pieces are trimmed and deduplicated in their first order, so "a, b ,a" becomes {a,
            // b}; a null value leaves the index unchanged.
            index.attributes = LinkedHashSet(value.split(",").map { it.trim() })
        }
    }

    override fun doGetValue(): String? {
        return model.index?.attributes?.joinToString(", ")
    }

}
