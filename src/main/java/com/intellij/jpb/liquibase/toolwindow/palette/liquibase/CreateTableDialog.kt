/*
 * Adds a createTable change to a Liquibase changelog from a form with a table name and an optional
 * database type. On OK the dialog closes and resolves the selected change set. It then asks
 * LiquibaseHelper to build a changelog for the named table against the chosen database type and
 * copies the result in. If that yields nothing, it falls back to a bare createTable tag holding
 * only the table name. Finally, it stores the chosen database type id in the project config for
 * later use.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.component.DbTypeField
import com.intellij.jpa.jpb.model.ui.component.HasDbType
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.liquibase.common.DiffGeneratorErrorDialog
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlTag
import com.intellij.util.ui.FormBuilder

/**
 * @see CreateTableItem
 */
open class CreateTableDialog(project: Project, dbChangeLog: DatabaseChangeLog,  private val isAllowDbTypeNull: Boolean = true) : HasTableDialog(project, dbChangeLog), HasDbType {
    override val tagName: String = "createTable"

    /**
     * Assigned only in initFormBuilder, so getDbType, tryGenerateTable and doOKAction must not run
     * before the form is built.
     */
    protected lateinit var dbTypeField: DbTypeField


    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        dbTypeField = DbTypeField(isAllowDbTypeNull)
        // Lets SqlItemHelper set the field's initial selection before it is added to the form.
        SqlItemHelper.getInstance(project).selectDbType(null, dbTypeField)
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("db.type"), dbTypeField)
    }

    override val isCheckUniqueTableName: Boolean get() {
        return true
    }

    override fun doOKAction() {
        // Ignores OK, for example from a keyboard shortcut, while the action is disabled by
        // validation.
        if (!okAction.isEnabled) {
            return
        }

        // The dialog is closed before the changelog is edited, so a failure below surfaces after
        // the dialog is gone.
        close(OK_EXIT_CODE)

        // Throws IllegalArgumentException when no change set item is selected.
        val changSet = (changeSetField.getSelectedItemTyped<LiquibaseChangeSetDialog.ChangeSetWrapItem?>()
                ?: throw IllegalArgumentException("Change set is null")).changeSet
        if (!tryGenerateTable(changSet)) {
            createEmptyTable(changSet)
        }

        // The id is saved only when a type is selected and has an id.
        dbTypeField.getSelectedItemTyped<DbType?>()?.id?.let {
            JpaBuddyIdeaProjectConfig.getInstance(project).ddlActionDbTypeId = it
        }
    }

    /**
     * Returns false without editing anything in several cases: no database type, the helper throws
     * (after an error dialog), the helper returns null, or no generated changeSet has child tags.
     * Otherwise it appends the generated children in one commit and adds property tags.
     */
    private fun tryGenerateTable(changeSet: ChangeSet?): Boolean {
        val tableName = tableField.text.trim()

        val dbType = dbTypeField.getSelectedItemTyped<DbType?>()
        if (dbType == null) {
            return false
        }

        val tableChangeLog = try {
            LiquibaseHelper.getInstance(project).generateTableChangeLog(dbType, arrayOf(tableName))
        } catch (e: Exception) {
            // Notify user about unexpected error.
            // Do not dig the problem and return false to let the default behavior go on.
            DiffGeneratorErrorDialog.show(project, e, dbType)
            return false

        } ?: return false

        // Flattens every generated changeSet into one list. Two changeSets with one and two
        // children give three tags, all placed in the single selected change set.
        val newTags = tableChangeLog
                .findSubTags("changeSet")
                .flatMap { it.subTags.toList() }

        if (newTags.isEmpty()) {
            return false
        }

        commitWithAction(changeSet, true) {
            // If the change set has no XML tag nothing is inserted, yet the method still reports
            // success.
            val xmlTag = it.xmlTag ?: return@commitWithAction

            newTags.forEach { newTag -> xmlTag.addSubTag(newTag, false) }
        }

        addPropertyTags(tableChangeLog)

        return true
    }

    private fun createEmptyTable(changeSet: ChangeSet?) {
        val tagName = "createTable"

        commitWithAction(changeSet) {
            // The table name is trimmed, matching the value used in the precondition.
            it.addSubTag(tagName, mapOf("tableName" to tableField.text.trim()))
        }
    }

    override fun getLiquibaseHelp(): String? = "create-table"

    override fun getDbType(): DbType? = dbTypeField.getSelectedItemTyped<DbType?>()

    /**
     * Wraps tableExists in not, so the change runs only when the table is absent.
     */
    override fun createPreconditions(): XmlBuilder {
        return XmlBuilder.tag("preConditions") {
            subTag("not") {
                subTag(
                        "tableExists",
                        "schemaName" to tableField.getSchemaName(),
                        "tableName" to tableField.text.trim()
                )
            }
        }
    }
}
