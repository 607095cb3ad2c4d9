/*
 * String attribute item for table column names. It edits through a column-names editor with
 * Liquibase completion, and each getEditor call creates a new editor.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.ui.ptable.EditorOwner
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellEditor
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel

class LiquibaseAutocompletionTableColumnNamesItem(
    model: LiquibaseXmlTagInspectorModel,
    attrName: String
) : LiquibaseAttributeValueItem(model, attrName), EditorOwner {

    override fun getEditor(): PTableCellEditor {
        return JpaLiquibaseColumnNamesEditor(project)
    }
}
