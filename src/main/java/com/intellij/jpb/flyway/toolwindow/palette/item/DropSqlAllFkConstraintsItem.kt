/*
 * Reuses the Liquibase drop-all-foreign-keys palette item for SQL files. The action goes through
 * the project's SqlItemHelper. The nested dialog adds a required database-connection selector and
 * exposes the chosen connection through HasDataStoreField. The selector is created in
 * initFormBuilder, so validation and the selectedDataSource getter depend on that method having
 * run first.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.component.DataSourceField
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropAllForeignKeyConstraintsDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropAllForeignKeyConstraintsItem
import com.intellij.jpb.ui.toolwindow.inspector.HasDataStoreField
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class DropSqlAllFkConstraintsItem : DropAllForeignKeyConstraintsItem() {
    /**
     * Passes this item, the file and the caret flag to the project-level SqlItemHelper instead of
     * running the inherited action.
     */
    public override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    public override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        return DropSqlAllFkConstraintsDialog(project, dbChangeLog)
    }

    /**
     * Unlike the other SQL items here, this is a named dialog class, because it adds state and
     * overrides validation and the data-source getter.
     */
    class DropSqlAllFkConstraintsDialog(project: Project, dbChangeLog: DatabaseChangeLog) : DropAllForeignKeyConstraintsDialog(project, dbChangeLog), HasDataStoreField {
        /**
         * Assigned only in initFormBuilder, so reading it in doValidateAll or selectedDataSource
         * before the form is built throws an uninitialized-property error.
         */
        private lateinit var dataStoreField: DataSourceField

        override fun initFormBuilder(formBuilder: FormBuilder) {
            super.initFormBuilder(formBuilder)
            // Throws if the dialog has no project, because the field is built against a non-null
            // project.
            dataStoreField = DataSourceField(project!!)
            // Fills the selector's choices before it is placed on the form.
            dataStoreField.initItems()
            formBuilder.addLabeledComponent(JpaModelBundle.messageWithColon("db.connection"), dataStoreField)
        }

        override fun doValidateAll(): List<ValidationInfo> {
            // Copies the base dialog's results into a mutable list so the connection check can be
            // appended without changing the base list.
            val result = super<DropAllForeignKeyConstraintsDialog>.doValidateAll().toTypedArray().toMutableList()
            // Adds one required-field error when no connection is selected. For example, if the
            // base returns no errors and nothing is chosen, the result holds exactly this one
            // entry.
            if (dataStoreField.getSelectedDataSource() == null) result.add(ValidationInfo(JpaModelBundle.message("field.required", JpaModelBundle.message("db.connection"))))
            // Drops any null entries before returning.
            return result.filterNotNull()
        }

        /**
         * The empty override without a super call keeps change-set fields off this dialog's form.
         */
        override fun addChangeSetFields(formBuilder: FormBuilder) {
        }

        /**
         * Implements HasDataStoreField by reading the current selection live from the field, so it
         * is null until a connection is chosen.
         */
        public override val selectedDataSource: DataStore? get() {
            return dataStoreField.getSelectedDataSource()
        }
    }
}
