/*
 * Builds a checkbox table with one ExtractAttributeInfo row per attribute. The anonymous model
 * maps five columns onto the info's properties, so edits in the selection, column name, nullable
 * and unique cells are written straight into the info objects held in model.data. The init block
 * sets up the first two columns and fills the data. The attribute renderer reads each row's info
 * back from model.data to flag an attribute that is left unchecked but still needed.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.ui.BooleanTableCellRenderer
import com.intellij.ui.ColoredTableCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.NamedColorUtil
import javax.swing.JTable

/**
 * The entity's attributes to extract: a checkbox, the attribute, and its column name, nullability
 * and uniqueness, which can be changed on the way. The attribute at the caret starts selected.
 */
class ExtractAttributesTable(attributes: List<EntityAttribute>, selectedAttrName: String?) {
  /**
   * These indices must match the order of the list in createColumnMetaInfo. isCellEditable and the
   * column setup depend on them.
   */
  companion object {
    const val COLUMN_SELECTED = 0
    const val COLUMN_ATTRIBUTE = 1
  }

  val model: JpbAbstractTableModel<ExtractAttributeInfo> = object : JpbAbstractTableModel<ExtractAttributeInfo>() {
    init {
      init()
    }

    // Nullable and unique use the boxed Boolean class, so their cells can hold null for an
    // attribute without a column. The selection column uses primitive boolean and is never null.
    override fun createColumnMetaInfo(): List<ColumnMetaInfo<ExtractAttributeInfo, *>> = listOf(
      EditableColumnMetaInfo("", ExtractAttributeInfo::isSelected, ExtractAttributeInfo::isSelected.setter, Boolean::class.javaPrimitiveType!!),
      ColumnMetaInfo(JpaModelBundle.message("attribute"), ExtractAttributeInfo::entityAttribute, EntityAttribute::class.java),
      EditableColumnMetaInfo(JpaModelBundle.message("AttributePropertiesPanel.column"), ExtractAttributeInfo::columnName, ExtractAttributeInfo::columnName.setter, String::class.java),
      EditableColumnMetaInfo(JpaModelBundle.message("AttributePropertiesPanel.nullable"), ExtractAttributeInfo::nullable, ExtractAttributeInfo::nullable.setter, java.lang.Boolean::class.java),
      EditableColumnMetaInfo(JpaModelBundle.message("AttributePropertiesPanel.unique"), ExtractAttributeInfo::unique, ExtractAttributeInfo::unique.setter, java.lang.Boolean::class.java),
    )

    // An attribute without a column (e.g. a collection) has nothing to change there.
    override fun isCellEditable(rowIndex: Int, columnIndex: Int): Boolean =
      columnIndex != COLUMN_ATTRIBUTE && (columnIndex == COLUMN_SELECTED || getValueAt(rowIndex, columnIndex) != null)
  }

  val table = JBTable(model)

  init {
    // The checkbox column gets an explicit boolean renderer and editor, and is capped at 30 pixels
    // because it holds only the box.
    table.columnModel.getColumn(COLUMN_SELECTED).apply {
      cellRenderer = BooleanTableCellRenderer()
      cellEditor = JBTable.createBooleanEditor()
      maxWidth = 30
    }
    table.columnModel.getColumn(COLUMN_ATTRIBUTE).cellRenderer = AttributeCellRenderer()
    // Example: an attribute with column "price" that is mandatory, and is not the caret's
    // attribute, becomes (false, attribute, "price", false, its uniqueness). With no column, the
    // nullable and unique cells are null and isCellEditable locks them.
    model.data = attributes.map {
      ExtractAttributeInfo(it.name == selectedAttrName, it, it.column, it.column?.let { _ -> !it.isMandatory }, it.column?.let { _ -> it.isUnique })
    }
  }

  /** An unchecked attribute that a chosen method uses is shown in the error color. */
  private inner class AttributeCellRenderer : ColoredTableCellRenderer() {
    override fun customizeCellRenderer(table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int) {
      // No row sorter is set on this table, so the view row indexes model.data directly. A value
      // that is not an EntityAttribute is not rendered.
      val attribute = value as? EntityAttribute ?: return
      val info = model.data.getOrNull(row) ?: return
      // Example: a row left unchecked whose attribute a selected method uses gets a tooltip naming
      // the first such method. Checking the row clears both the tooltip and the error color.
      val used = info.relatedMethods.isNotEmpty() && !info.isSelected
      // The tooltip is reset to empty for other rows because Swing reuses one renderer component
      // for many cells.
      toolTipText = if (used) JpaModelBundle.message("used.by") + " " + info.relatedMethods.first().name else ""
      append(attribute.name ?: "", SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, if (used) NamedColorUtil.getErrorForeground() else null))
    }
  }
}
