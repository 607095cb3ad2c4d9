/*
 * Base dialog for Liquibase data-change tags that write a value for each chosen column of a table.
 * initFormBuilder creates a database-type picker and an attribute-value table that is built around
 * that picker. tableDocumentChanged refills the table whenever the chosen table changes.
 * commitWithChangeSetNN turns the selected rows into one tag named by tagName, with a column child
 * for each row. Both fields are lateinit, so initFormBuilder must run before the other overrides
 * use them.
 */
package com.intellij.jpb.liquibase.toolwindow.palette

import com.intellij.jpa.jpb.model.backend.util.JpbXmlUtil
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.component.DbTypeField
import com.intellij.jpa.jpb.model.ui.component.HasDbType
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpb.liquibase.toolwindow.inspector.liquibase.SqlItemHelper
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.gui.entity.AttributeValuesTable
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder

abstract class AbstractDmlDialog(project: Project, dbChangeLog: DatabaseChangeLog): HasTableDialog(project, dbChangeLog, true), HasDbType {
    /**
     * Passed to AttributeValuesTable when it is constructed, so subclasses can override this to
     * configure that table.
     */
    open val isTrackId: Boolean
        get() = true
    protected lateinit var attributeTable: AttributeValuesTable
    protected lateinit var dbTypeField: DbTypeField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        dbTypeField = DbTypeField()
        // The database type is preselected before the attribute table is built, because the table
        // takes this same field.
        SqlItemHelper.getInstance(project).selectDbType(null, this.dbTypeField)
        attributeTable = AttributeValuesTable(project, dbTypeField, isTrackId)

        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("db.type"), dbTypeField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("attribute.table"), attributeTable)
    }

    override fun tableDocumentChanged(entity: Entity?) {
        super.tableDocumentChanged(entity)
        // Rows are reloaded from the entity, which may be null, together with the trimmed table
        // name typed by the user.
        attributeTable.prepareData(entity, tableField.text.trim())
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Only rows marked selected are written. If none are selected, a warning is shown and the
        // change set is left untouched.
        val toInsertColumns = attributeTable.model.data.filter { it.selected }
        if (toInsertColumns.isEmpty()) {
            HNotificationManager.getInstance(project).showNotification(LiquibaseResourceBundle.message("generated.empty.ddl"), NotificationType.WARNING)
            return
        }
        // A null tag stops the commit without any message.
        val tag = addSubTag(changeSet, tagName) ?: return

        tag.setAttribute("tableName", tableField.text.trim())
        setSchemaAttribute(tag, tableField)

        for (attr in toInsertColumns) {
            val column = JpbXmlUtil.addSubTag(tag, "column")
            column.setAttribute("name", attr.name)
            // Each column gets a single attribute, named by the row type's attrName, holding the
            // value after getCorrectValue adjusts it.
            val value = attributeTable.getCorrectValue(attr.name, attr.type, attr.value)
            column.setAttribute(attr.type.attrName, value)
        }
    }

    override fun getDbType(): DbType? = dbTypeField.selectedItemTyped
}
