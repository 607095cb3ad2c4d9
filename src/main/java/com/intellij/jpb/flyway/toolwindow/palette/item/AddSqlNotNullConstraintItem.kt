/*
 * Reuses the Liquibase add-not-null palette item for SQL files. Running the item goes through the
 * project's `SqlItemHelper`, and the item uses a dialog subclass with no change-set fields. The
 * dialog receives a database type field through `setDbTypeField`. When MySQL, MariaDB or SQL
 * Server is selected, it adds `columnDataType` to the tag attributes its base returns.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.model.dbtype.MariaType
import com.intellij.jpa.jpb.model.core.model.dbtype.MssqlType
import com.intellij.jpa.jpb.model.core.model.dbtype.MysqlType
import com.intellij.jpa.jpb.model.ui.component.DbTypeField
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.DbTypeFieldInitialize
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.getLiquibaseDbType
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddNotNullConstraintDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddNotNullConstraintItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class AddSqlNotNullConstraintItem : AddNotNullConstraintItem() {

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // The item passes itself, the file and the caret flag, and the helper does the rest.
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog {
        // This is a named nested class rather than an anonymous one, so it can implement
        // `DbTypeFieldInitialize` and keep the injected field.
        return AddSqlNotNullConstraintDialog(project, dbChangeLog)
    }

    class AddSqlNotNullConstraintDialog(project: Project, databaseChangeLog: DatabaseChangeLog) :
            AddNotNullConstraintDialog(project, databaseChangeLog), DbTypeFieldInitialize {

        /**
         * This stays null until `setDbTypeField` runs. While it is null, no database type is
         * selected and `columnDataType` is never added.
         */
        private var myDbTypeField: DbTypeField? = null

        override fun addChangeSetFields(formBuilder: FormBuilder) {}

        /**
         * This can be called again; the last field passed in is the one read by `tagAttributes`.
         */
        override fun setDbTypeField(field: DbTypeField?) {
            myDbTypeField = field
        }

        /**
         * The value is recomputed on each read from the current selection, so changing the type
         * field changes the next result.
         */
        override val tagAttributes: Map<String, String> get() {
            // The code copies the base map into a new mutable map, so the entry added below never
            // goes into the map the base returned.
            val tagAttributes = super.tagAttributes.toMutableMap()

            // These databases need the column data type to change nullability
            when (val dbType: DbType? = myDbTypeField?.let { getSelectedItemTyped(it) }) {
                is MysqlType, is MariaType, is MssqlType -> {
                    // For example, if MysqlType is selected and `getLiquibaseDbType` gives a type,
                    // its `toString()` is stored as `columnDataType`. If it gives null, `return`
                    // leaves the getter early with the copy unchanged. Any other type, or no
                    // selection, skips the `when` entirely.
                    tagAttributes["columnDataType"] = getLiquibaseDbType(project, dbType)?.toString() ?: return tagAttributes
                }
            }

            return tagAttributes
        }
    }

}
