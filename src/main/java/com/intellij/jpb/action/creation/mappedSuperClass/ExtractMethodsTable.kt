/*
 * Shows a checkbox table of candidate methods, built from the map passed in, where each row pairs
 * a method with its elements. Only the checkbox column is editable. updateMethodList rebuilds the
 * rows when a parent class is chosen, dropping methods the parent already declares and keeping
 * earlier ticks. The method renderer reads each row's tick and paints unticked methods that have
 * related methods in the error color.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.MethodPsi
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpa.jpb.model.util.compareSignatureWith
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.ui.BooleanTableCellRenderer
import com.intellij.ui.ColoredTableCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.NamedColorUtil

import java.awt.BorderLayout
import java.awt.Color

import javax.swing.JPanel
import javax.swing.JTable

class ExtractMethodsTable(private val methodElementsMap: Map<MethodPsi, List<PsiElement>>) : JPanel(BorderLayout()) {
  companion object {
    const val COLUMN_SELECTED = 0
    const val COLUMN_METHOD = 1
  }

  val model: JpbAbstractTableModel<ExtractMethodInfo> =
    object : JpbAbstractTableModel<ExtractMethodInfo>() {

      init {
        init()
      }
      override fun createColumnMetaInfo(): List<ColumnMetaInfo<ExtractMethodInfo, *>> {
        val result = mutableListOf<ColumnMetaInfo<ExtractMethodInfo, *>>()
        // The checkbox column is added first and the method column second, so these list positions
        // are what COLUMN_SELECTED (0) and COLUMN_METHOD (1) refer to.
        result.add(
          EditableColumnMetaInfo(
            "",
            ExtractMethodInfo::isSelected,
            ExtractMethodInfo::isSelected.setter,
            Boolean::class.javaPrimitiveType!!
          )
        )
        result.add(ColumnMetaInfo(
          JpaModelBundle.message("method"),
          ExtractMethodInfo::method,
          MethodPsi::class.java
        ))
        return result
      }

      override fun isCellEditable(rowIndex: Int, columnIndex: Int): Boolean {
        return columnIndex == COLUMN_SELECTED
      }
    }

  val table by lazy {
    JBTable(model).apply {
      rowHeight = JBUI.scale(32)
      visibleRowCount = JBUI.scale(7)
    }
  }

  /**
   * Touching table here builds it lazily, after model has already been assigned.
   */
  init {
    table.columnModel.getColumn(COLUMN_METHOD).cellRenderer = MethodCellRenderer()

    table.columnModel.getColumn(COLUMN_SELECTED).apply {
      cellRenderer = BooleanTableCellRenderer()
      cellEditor = JBTable.createBooleanEditor()
      maxWidth = 30
    }

    model.data = methodElementsMap.map { (psiMember, elements) -> ExtractMethodInfo(psiMember, elements) }
  }

  fun updateMethodList(parentClass: PsiClass?) {
    // Ticks are captured by method before the rows are replaced, so they survive the rebuild for
    // every method that stays listed.
    val selectedAttributes = model.data.filter { it.isSelected }.map { it.method }
    val resultMethodMap = if (parentClass != null) {
      val parentDefinedMethods = parentClass.methods
      // A candidate is dropped when any parent method has a matching signature; for example, a
      // parent declaring getId() removes a matching getId() row. A null parent keeps the full map.
      methodElementsMap.filter { entry -> parentDefinedMethods.none { compareSignatureWith(it, entry.key.psiElement) } }
    } else {
      methodElementsMap
    }

    val extractMethodInfos = resultMethodMap.map { (psiMember, elements) -> ExtractMethodInfo(psiMember, elements) }
    extractMethodInfos.forEach { it.isSelected = selectedAttributes.contains(it.method) }
    model.data = extractMethodInfos
  }

  inner class MethodCellRenderer: ColoredTableCellRenderer() {
      override fun customizeCellRenderer(table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int) {
        // The view row is converted to a model row so that sorting cannot pair a method with
        // another row's tick; a non-Boolean cell draws nothing.
        val isSelected = table.model.getValueAt(table.convertRowIndexToModel(row), COLUMN_SELECTED) as? Boolean ?: return
        val relatedMethods = model.data.firstOrNull { it.method == value }?.relatedMethods ?: emptySet()
        var tooltip = ""
        if (value is MethodPsi) {
          var color: Color? = null
          // Only unticked methods with related methods are flagged, and the tooltip names just the
          // first of them. Otherwise the tooltip is reset to empty, so text from a previously
          // rendered row is not kept.
          if (relatedMethods.isNotEmpty() && !isSelected) {
            color = NamedColorUtil.getErrorForeground()
            tooltip = JpaModelBundle.message("used.by") + " " + relatedMethods.first().name
          }
          toolTipText = tooltip
          append(value.toString(), SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, color))
        }
      }
    }
}
