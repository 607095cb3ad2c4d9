/*
 * Adapts the rename-column palette item so the project's SqlItemHelper performs its action, and
 * uses its own dialog that adds no change-set fields. Through DbTypeFieldInitialize, the dialog is
 * handed a DbTypeField. Each time tagAttributes is read, it reads that field's current selection.
 * For a MySQL or MariaDB selection, it adds the converted type as the columnDataType attribute.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.model.dbtype.MariaType
import com.intellij.jpa.jpb.model.core.model.dbtype.MysqlType
import com.intellij.jpa.jpb.model.ui.component.DbTypeField
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.DbTypeFieldInitialize
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.getLiquibaseDbType
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameColumnDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameColumnItem
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.ui.FormBuilder

class RenameSqlColumnItem : RenameColumnItem() {
    /**
     * Passes this item, the file and the caret flag to SqlItemHelper instead of the inherited
     * action.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        SqlItemHelper.getInstance(project).actionPerformed(this, psiFile, insertToCaretPosition)
    }

    override fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): RenameColumnDialog {
        return RenameSqlColumnDialog(project, dbChangeLog)
    }

    class RenameSqlColumnDialog(
        project: Project,
        dbChangeLog: DatabaseChangeLog
    ) : RenameColumnDialog(project, dbChangeLog), DbTypeFieldInitialize {

        /**
         * Empty on purpose: no change-set fields are added to this dialog's form.
         */
        override fun addChangeSetFields(formBuilder: FormBuilder) {

        }

        /**
         * Stays null until setDbTypeField is called. While it is null, tagAttributes returns only
         * the inherited attributes.
         */
        private var myDbTypeField: DbTypeField? = null

        override fun setDbTypeField(field: DbTypeField?) {
            myDbTypeField = field
        }

        override val tagAttributes: Map<String, String> get() {
            // Copies the inherited map into a mutable one, so adding columnDataType does not
            // change the map the superclass returned.
            val attrs = super.tagAttributes.toMutableMap()
            val dbType: DbType? = myDbTypeField?.getSelectedItemTyped()
            // Only MysqlType and MariaType selections get columnDataType. Any other type, or no
            // selection, leaves the copied attributes as they are.
            if (dbType is MysqlType || dbType is MariaType) {
                // If getLiquibaseDbType yields null, the map is returned without columnDataType
                // rather than with an empty value.
                val liquibaseType = getLiquibaseDbType(project, dbType!!) ?: return attrs
                attrs["columnDataType"] = liquibaseType.toString()
            }
            return attrs
        }
    }
}
