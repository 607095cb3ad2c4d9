/*
 * Edits a file-path attribute of a Liquibase tag, marking the row as a file-chooser item and
 * handing the table a new cell editor bound to the project each time one is requested.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.ui.ptable.EditorOwner
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellEditor
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.ChooseFileTableItem

internal class LiquibaseFileItem(
  model: LiquibaseXmlTagInspectorModel,
  attrName: String,
) : LiquibaseAttributeValueItem(model, attrName), ChooseFileTableItem, EditorOwner {

  override fun getEditor(): PTableCellEditor {
    return JpaLiquibaseFileEditor(project)
  }
}
