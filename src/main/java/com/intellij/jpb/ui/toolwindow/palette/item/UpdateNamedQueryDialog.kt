/*
 * Named-query dialog for update repository methods. Beside the base advanced panel it shows a
 * three-column table of update values, fitted with its own cell editors. When the method is
 * committed, the table's values become the method's update values.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpb.ui.HEntityAttributeCellEditor
import com.intellij.jpb.ui.toolwindow.palette.UpdateValueTable
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.util.ui.table.ComboBoxTableCellEditor
import javax.swing.DefaultCellEditor
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.ListSelectionModel

class UpdateNamedQueryDialog(project: Project, domainEntityFqn: String) : NamedQueryDialog(project, domainEntityFqn) {

    override fun getMethodPrefix(): RepositoryMethodModel.MethodPrefix = RepositoryMethodModel.MethodPrefix.Update

    private val updateValueTable = UpdateValueTable()

    override fun createAdvancedPanel(): JPanel {
        updateValueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
        // Column 0 edits an attribute of the domain entity, column 1 is a combo box, and column 2
        // is free text that opens for editing on a single click.
        updateValueTable.columnModel.getColumn(0).cellEditor =
            HEntityAttributeCellEditor(project, domainEntityFqn)
        updateValueTable.columnModel.getColumn(1).cellEditor = ComboBoxTableCellEditor()
        updateValueTable.columnModel.getColumn(2).cellEditor = DefaultCellEditor(JBTextField()).apply {
            clickCountToStart = 1
        }
        updateValueTable.columnModel.getColumn(0).preferredWidth = 200
        // Only the last column stretches, so column 0 keeps its preferred width of 200.
        updateValueTable.autoResizeMode = JTable.AUTO_RESIZE_LAST_COLUMN
        // Uses a horizontal gap of 5 between the base panel on the left and the decorated table in
        // the centre.
        return BorderLayoutPanel(5, 0).also {
            it.addToLeft(super.createAdvancedPanel())
            it.addToCenter(
                updateValueTable.createTableDecoratorPanel()
            )
        }
    }

    /**
     * Overrides the base hook so that the table's current rows are stored on the method.
     */
    override fun commitRepositoryMethod(repositoryMethod: RepositoryMethodModel) {
        repositoryMethod.updateValues = updateValueTable.values
    }


}
