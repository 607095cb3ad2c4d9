/*
 * Dialog that appends columns to an existing table through an addColumn change. On OK, it first
 * generates a createTable changelog for the table from the selected database type and copies the
 * full definitions of the matching column tags. If any step of that fails, it falls back to column
 * tags that carry only names. Preconditions require that the table exists and that the selected
 * columns do not. The chosen database type is saved in the project config as the default.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpa.jpb.model.ui.component.DbTypeField
import com.intellij.jpa.jpb.model.ui.component.HasDbType
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.liquibase.common.DiffGeneratorErrorDialog
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder

/**
 * Dialog to append column to existing table
 */
@Suppress("JoinDeclarationAndAssignment")
open class AddColumnDialog(project: Project, databaseChangeLog: DatabaseChangeLog, isAllowDbTypeNull: Boolean = true)
    : HasTableAndColumnsDialog(project, databaseChangeLog), HasDbType {

    /**
     * When a null type is allowed and chosen, tryGenerateColumns returns false, so only name-only
     * columns are written.
     */
    protected val dbTypeField = DbTypeField(isAllowDbTypeNull)

    override val tagName: String = "addColumn"

    override fun getDbType(): DbType? = dbTypeField.selectedItemTyped

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        SqlItemHelper.getInstance(project).selectDbType(null, dbTypeField)

        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("db.type"), dbTypeField)
    }

    override fun getLiquibaseHelp(): String = "add-column"

    override fun doOKAction() {
        // The dialog closes before the change set is written.
        if (okAction.isEnabled) {
            close(OK_EXIT_CODE)
            val changeSetItem = changeSetField.selectedItemTyped
                ?: throw IllegalArgumentException("Change set is null")
            val changeSet = changeSetItem.changeSet
            // create columns
            if (!tryGenerateColumns(changeSet)) {
                // This fallback also runs when introspection finds nothing, so OK always produces
                // an addColumn attempt.
                createEmptyColumns(changeSet)
            }
            // remember db type as default
            dbTypeField.selectedItemTyped?.id?.let {
                // This runs after either path, and only when a type with an id is selected.
                JpaBuddyIdeaProjectConfig.getInstance(project).ddlActionDbTypeId = it
            }
        }
    }

    /**
     * Tries to generate columns using database introspection.
     */
    private fun tryGenerateColumns(changeSet: ChangeSet?): Boolean {
        val tableName = tableField.text
        val dbType = dbTypeField.selectedItemTyped ?: return false
        val liquibaseHelper = LiquibaseHelper.getInstance(project)
        val tableXmlTag = try {
            // If generation throws, an error dialog is shown and false is returned. A null result
            // also returns false, and both cases lead to the fallback.
            LiquibaseHelper.getInstance(project).generateTableChangeLog(dbType, arrayOf(tableName))
        } catch (e: Exception) {
            DiffGeneratorErrorDialog.show(project, e, dbType)
            return false
        } ?: return false
        // Searches the children of every generated changeSet for the createTable tag that matches
        // this table name.
        val createTableTag = tableXmlTag.findSubTags("changeSet").flatMap { it.subTags.toList() }.find {
            liquibaseHelper.isSuitableTableTag(it, "createTable", "tableName", arrayOf(tableName))
        } ?: return false
        val selectedColumnNames = columnsField.selectedValuesList
        // Names are compared ignoring case. Selected names with no generated column are dropped,
        // and if nothing matches, the fallback is used instead.
        val toCreateColumnTags = createTableTag.findSubTags("column").filter { t ->
            selectedColumnNames.any { it.equals(t.getAttributeValue("name"), true) }
        }
        if (toCreateColumnTags.isEmpty()) return false
        // Called with true here and with false in createEmptyColumns; the lambda always receives a
        // non-null change set.
        commitWithAction(changeSet, true) { changeSetNN ->
            addSubTag(changeSetNN, "addColumn", mapOf("tableName" to tableField.text), false)?.let {
                setSchemaAttribute(it, tableField)
                toCreateColumnTags.forEach { columnTag ->
                    it.addSubTag(columnTag, false)
                }
            }
        }
        // add properties
        addPropertyTags(tableXmlTag)
        // Reaching this line means the column definitions were committed and the property tags
        // from the generated changelog were added as well.
        return true
    }

    /**
     * Creates empty columns
     */
    private fun createEmptyColumns(changeSet: ChangeSet?) {
        commitWithAction(changeSet, false) { changeSetNN ->
            addSubTag(changeSetNN, "addColumn", mapOf("tableName" to tableField.text), false)?.let {
                setSchemaAttribute(it, tableField)
                for (c in columnsField.selectedValuesList) {
                    // The column name is set through setAttributeEscape, so a user-typed name is
                    // escaped before it goes into the XML.
                    setAttributeEscape(addSubTag(it, "column"), "name", c)
                }
            }
        }
    }

    /**
     * For example, table T with columns a and b selected gives tableExists(T) followed by
     * not(columnExists(T,a), columnExists(T,b)).
     */
    override fun createPreconditions(): XmlBuilder {
        val tableName = tableField.text
        return XmlBuilder.tag("preConditions") {
            // table exists
            subTag("tableExists", "tableName" to tableName)
            // not columns exist
            subTag("not") {
                columnsField.selectedValuesList.forEach {
                    subTag("columnExists", "tableName" to tableName, "columnName" to it)
                }
            }
        }
    }
}
