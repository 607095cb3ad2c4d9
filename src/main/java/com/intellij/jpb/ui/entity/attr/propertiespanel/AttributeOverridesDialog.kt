/*
 * Edits an embedded attribute's overrides in a two-column table dialog, where each row pairs a
 * field name of the embeddable type with a column name. Open it through showAndGet(attribute)
 * rather than the bare dialog. That method turns the name column into a dropdown of the
 * embeddable's attribute names and loads the existing overrides before opening. For any other
 * attribute type it shows a warning and returns false without opening.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.model.AttributeOverride
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.dialog.TableDialog
import com.intellij.jpa.jpb.model.ui.editor.SelectCellEditor
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.table.TableColumn

class AttributeOverridesDialog(project: Project) :
  TableDialog<AttributeOverride>(project, ArrayList(), JpaBuddyBundle.message("dialog.title.attribute.overrides")) {
  override fun createColumnMetaInfo(): List<JpbAbstractTableModel.ColumnMetaInfo<AttributeOverride, *>> {
    val result: MutableList<JpbAbstractTableModel.ColumnMetaInfo<AttributeOverride, *>> = ArrayList<JpbAbstractTableModel.ColumnMetaInfo<AttributeOverride, *>>()
    result.add(JpbAbstractTableModel.EditableColumnMetaInfo(JpaBuddyBundle.message("column.name.name"),
                                                            AttributeOverride::getName,
                                                            AttributeOverride::setName,
                                                            String::class.java))
    result.add(JpbAbstractTableModel.EditableColumnMetaInfo(JpaBuddyBundle.message("column.name.column"),
                                                            AttributeOverride::getColumn,
                                                            AttributeOverride::setColumn,
                                                            String::class.java))
    return result
  }

  /**
   * New rows start with an empty name and column, which validateAll rejects until a column is
   * filled in.
   */
  override fun newValue(): AttributeOverride {
    return AttributeOverride("", "")
  }

  override fun validateAll(): List<ValidationInfo> {
    val result: MutableList<ValidationInfo> = ArrayList<ValidationInfo>()
    // Only blank columns are checked, so a blank name passes. One message is reported however many
    // rows fail.
    if (resultItems.any { attributeOverride: AttributeOverride -> attributeOverride.column.isBlank() }) {
      result.add(
        ValidationInfo(JpaBuddyBundle.message("dialog.message.validation.columnHaventSpecified"))
      )
    }
    return result
  }

  fun showAndGet(attribute: EntityAttribute): Boolean {
    val datatype: Datatype = attribute.type
    if (datatype is Entity && datatype.isEmbeddable) {
      // Attributes with a null name are dropped from the choices.
      val items: List<String> = datatype.allAttributes.mapNotNull(EntityAttribute::getName).toList()
      // Column 0 is the name column, the first entry from createColumnMetaInfo.
      val attributeNameColumn: TableColumn = table.columnModel.getColumn(0)
      attributeNameColumn.cellEditor = SelectCellEditor(items)

      // Rows come from copy() of each current override, and any null result is skipped.
      model.setData(attribute.attributeOverrides.mapNotNull { it.copy()}.toMutableList())

      return showAndGet()
    }
    HNotificationManager.getInstance(project)
      .showNotification(JpaBuddyBundle.message("notification.content.attribute.must.be.embedded.type"), NotificationType.WARNING)
    return false
  }
}
