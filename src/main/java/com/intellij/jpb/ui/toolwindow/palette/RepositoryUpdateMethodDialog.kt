/*
 * Builds the dialog for creating an update query method on a repository by extending the
 * delete-method dialog with a table of attribute assignments. Each table row is an UpdateValue,
 * and createAdvancedPanel gives each of the table's four columns its editor, then places the table
 * beside the inherited advanced panel. doValidate runs the inherited checks first, then rejects an
 * empty table, a blank attribute, or assignments that fail isRootNodesOrEmbedded. On commit, the
 * table rows become the method's updateValues after the inherited commit has filled in the rest of
 * the model.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.HEntityAttributeCellEditor
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.util.ui.table.ComboBoxTableCellEditor
import java.awt.Dimension
import javax.swing.DefaultCellEditor
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.ListSelectionModel

class RepositoryUpdateMethodDialog : RepositoryDeleteMethodDialog {
    /**
     * Both constructors mark the method as a query method and set the same title; they differ only
     * in whether a repository class or just the entity name is given.
     */
    constructor(project: Project, repositoryClass: PsiClass) : super(project, repositoryClass) {
        isQueryMethod = true
        title = JpaModelBundle.message("create.query.update.method")
    }

    constructor(project: Project, entityFqn: String) : super(project, entityFqn) {
        isQueryMethod = true
        title = JpaModelBundle.message("create.query.update.method")
    }

    private val updateValueTable = RepoUpdateValueTable()

    override fun createAdvancedPanel(): JPanel {
        updateValueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
        // Column indexes follow createColumnMetaInfo: 0 is the attribute, 1 the value type, 2 the
        // value, and 3 the nullability column that only RepoUpdateValueTable adds, so reordering
        // columns there means changing these indexes too.
        updateValueTable.columnModel.getColumn(0).cellEditor = HEntityAttributeCellEditor(
            project, domainEntityFqn, showAttributesRelatedEntities
        )
        updateValueTable.columnModel.getColumn(1).cellEditor = ComboBoxTableCellEditor()
        // One click starts editing the value text instead of the default double click.
        updateValueTable.columnModel.getColumn(2).cellEditor = DefaultCellEditor(JBTextField()).apply {
            clickCountToStart = 1
        }
        updateValueTable.columnModel.getColumn(3).cellEditor = QueryNullabilityCellEditor(repositoryClassLanguage)
        updateValueTable.columnModel.getColumn(0).preferredWidth = 250
        updateValueTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN)

        val panel = BorderLayoutPanel(5, 0)
        panel.addToLeft(super.createAdvancedPanel())
        panel.addToCenter(updateValueTable.createTableDecoratorPanel())
        panel.minimumSize = Dimension(0, 300)
        return panel
    }

    override fun getMethodPrefix() = RepositoryMethodModel.MethodPrefix.Update

    override fun doValidate(): ValidationInfo? {
        // Checks stop at the first failure, so an inherited error is reported before any
        // update-specific one; null means the dialog is valid.
        val validationInfo = super.doValidate()
        if (validationInfo != null) {
            return validationInfo
        }

        val updateValues = updateValueTable.values
        if (updateValues.isEmpty()) {
            return ValidationInfo(JpaModelBundle.message("update.values.is.empty"))
        }

        for (updateValue in updateValues) {
            if (updateValue.attributeName.isBlank()) {
                return ValidationInfo(JpaModelBundle.message("update.values.attribute.is.empty"))
            }
        }

        if (!isRootNodesOrEmbedded(updateValues)) {
            return ValidationInfo(JpaModelBundle.message("validation.update.only.basic"))
        }
        return null
    }

    override fun commitRepositoryMethod(repositoryMethod: RepositoryMethodModel) {
        super.commitRepositoryMethod(repositoryMethod)
        // Runs after the inherited commit, so the model gets both the inherited fields and the
        // table's current rows as its update values.
        repositoryMethod.updateValues = updateValueTable.values
    }

    /**
     * Inner so it can read the dialog's repositoryClassLanguage; it appends a nullability column
     * after the three base columns, making that column index 3.
     */
    inner class RepoUpdateValueTable : UpdateValueTable() {
        override fun createColumnMetaInfo(): List<JpbAbstractTableModel.ColumnMetaInfo<RepositoryMethodModel.UpdateValue, *>> {
            return super.createColumnMetaInfo().plus(
                JpbAbstractTableModel.EditableColumnMetaInfo<RepositoryMethodModel.UpdateValue, BasicRepositoryAttribute.Nullability>(
                    JpaBuddyBundle.message("column.name.nullability"),
                    { it.nullability },
                    { it, newValue -> it.nullability = newValue },
                    BasicRepositoryAttribute.Nullability::class.java
                )
            )
        }

        /**
         * New rows default to NotSet for a Java repository class and to NonNull for any other
         * language.
         */
        override fun newValue(rowIdx: Int): RepositoryMethodModel.UpdateValue {
            return RepositoryMethodModel.UpdateValue(
                nullability = if (repositoryClassLanguage is JavaLanguage) BasicRepositoryAttribute.Nullability.NotSet else BasicRepositoryAttribute.Nullability.NonNull
            )
        }
    }
}
