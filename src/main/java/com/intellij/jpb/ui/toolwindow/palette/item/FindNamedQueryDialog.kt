/*
 * Named-query dialog for Find methods that adds a distinct option and an order-by table.
 * createAdvancedPanel configures the table and places the advanced form on the left and the
 * decorated table in the centre. When a method is committed, commitRepositoryMethod copies the
 * table rows into the model's order-by list.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpb.ui.HEntityAttributeCellEditor
import com.intellij.jpb.ui.toolwindow.palette.BaseRepositoryMethodDialog
import com.intellij.openapi.project.Project
import com.intellij.ui.components.panels.VerticalLayout
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.util.ui.table.ComboBoxTableCellEditor
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.ListSelectionModel

class FindNamedQueryDialog(project: Project, domainEntityFqn: String) : NamedQueryDialog(project, domainEntityFqn) {

  override fun getMethodPrefix(): RepositoryMethodModel.MethodPrefix {
    return RepositoryMethodModel.MethodPrefix.Find
  }

  /**
   * Each row holds an attribute and, in the second column, a value chosen through a combo editor.
   */
  private val orderByTable = BaseRepositoryMethodDialog.OrderByTable(project)

  override fun createAdvancedPanel(): JPanel {
    // Single selection means toolbar actions on the decorated table act on one row at a time.
    orderByTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
    // The first column picks attributes of the domain entity named by domainEntityFqn.
    orderByTable.columnModel.getColumn(0).cellEditor = HEntityAttributeCellEditor(project, domainEntityFqn, false)
    orderByTable.columnModel.getColumn(1).cellEditor = ComboBoxTableCellEditor()
    orderByTable.columnModel.getColumn(0).preferredWidth = 400
    // Only the last column absorbs extra width, so the attribute column keeps its preferred width.
    orderByTable.autoResizeMode = JTable.AUTO_RESIZE_LAST_COLUMN
    val advancedForm = FormBuilder.createFormBuilder()
    // This calls the override below, so the distinct row is added before the base fields.
    initAdvancedForm(advancedForm)
    val panel = BorderLayoutPanel(5, 0)
    panel.addToLeft(advancedForm.panel)
    val tablePanel = JPanel(VerticalLayout(5))
    val panel1 = orderByTable.createTableDecoratorPanel()
    tablePanel.add(panel1)
    panel.addToCenter(tablePanel)
    return panel
  }

  override fun initAdvancedForm(advancedForm: FormBuilder) {
    advancedForm.addLabeledComponent(JpaModelBundle.messageWithColon("distinct"), (distinctField as JComponent))
    super.initAdvancedForm(advancedForm)
  }

  override fun commitRepositoryMethod(repositoryMethod: RepositoryMethodModel) {
    // Duplicate rows are dropped, and so are rows with a blank attribute; for example two
    // identical rows plus one empty row become a single entry. The resulting list replaces any
    // earlier orderByAttributes.
    val orderByAttributes: List<RepositoryMethodModel.OrderBy> = orderByTable.getValues()
      .distinct()
      .filter { !it.attributeName.isBlank() }
    repositoryMethod.orderByAttributes = orderByAttributes
  }
}
