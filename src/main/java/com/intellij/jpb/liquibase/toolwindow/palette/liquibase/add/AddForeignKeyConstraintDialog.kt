/*
 * Builds a dialog that adds an addForeignKeyConstraint change to a Liquibase changeset.
 * initFormBuilder appends four fields after the inherited ones: base column names, referenced
 * table, referenced column names and constraint name. Edits to the base table field and to the
 * referenced table field re-point column-name completion at a temporary tag that carries the typed
 * table name. doValidateAll requires all four new fields in addition to the inherited checks.
 * commitWithChangeSetNN writes the field texts as tag attributes, and createPreconditions guards
 * the change with existence checks.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseColumnNamesCompletionProvider
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.TableColumnNamesField
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.XmlElementFactory
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class AddForeignKeyConstraintDialog(project: Project, databaseChangeLog: DatabaseChangeLog) : HasTableDialog(project, databaseChangeLog, true) {
    override val tagName = "addForeignKeyConstraint"
    private val xmlElementFactory  = XmlElementFactory.getInstance(project)
    /**
     * These lateinit fields are assigned only in initFormBuilder, so validation, commit and both
     * listeners must run after it or they throw UninitializedPropertyAccessException.
     */
    private lateinit var columnField: TableColumnNamesField
    lateinit var referencedTableField: TextFieldWithAutoCompletionWithPopupButton
    lateinit var referencedColumnField: TableColumnNamesField
    lateinit var constraintField: JBTextField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        // getTableName reads the base table field at call time, so completion follows whatever is
        // typed there, without surrounding spaces.
        columnField = object : TableColumnNamesField(project) {
            override fun getTableName(): String {
                return tableField.text.trim()
            }
        }
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("base.column.names"), columnField)
            .addTooltip(LiquibaseResourceBundle.message("columns.field.tooltip.constraint", "foreign key constraint"))

        referencedTableField = TextFieldWithAutoCompletionWithPopupButton(project)
        referencedTableField.setAutoCompletionItems(getAllTableNames())
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("referenced.table.name"), referencedTableField)
        // The listener reads referencedColumnField only when the text changes, which is why it can
        // be attached before that field is built below.
        referencedTableField.field.addDocumentListener(RefTableFieldDocListener())

        referencedColumnField  = object : TableColumnNamesField(project) {
            override fun getTableName(): String {
                return referencedTableField.text.trim()
            }
        }
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("referenced.column.names"),  referencedColumnField)
            .addTooltip(LiquibaseResourceBundle.message("referenced.column.names.tooltip"))

        constraintField = JBTextField()
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("constraint.name"), constraintField)
    }

    override fun doValidateAll(): List<ValidationInfo> {
        // Each validateRequiredField result may be null, and filterNotNull keeps only the
        // failures, so a fully filled form adds nothing to the inherited results.
        return super.doValidateAll() + listOf(
            validateRequiredField(columnField, LiquibaseResourceBundle.message("base.column.names")),
            validateRequiredField(referencedTableField, LiquibaseResourceBundle.message("referenced.table.name")),
            validateRequiredField(referencedColumnField, LiquibaseResourceBundle.message("referenced.column.names")),
            validateRequiredField(constraintField, LiquibaseResourceBundle.message("constraint.name"))).filterNotNull()
    }

    inner class RefTableFieldDocListener : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
            val completionProvider = referencedColumnField.field.provider
            if (completionProvider is LiquibaseColumnNamesCompletionProvider) {
                // Typing " orders " yields <addForeignKeyConstraint
                // referencedTableName="orders"/>, which is handed to the provider together with
                // the attribute name referencedColumnNames.
                val fkTag = xmlElementFactory.createTagFromText(
                    """<$tagName referencedTableName="${referencedTableField.text.trim()}"/>"""
                )
                completionProvider.setXmlTag(fkTag)
                completionProvider.setAttrName("referencedColumnNames")
            }
        }
    }

    /**
     * Mirrors RefTableFieldDocListener for the base side, building the tag from baseTableName and
     * setting the attribute name to baseColumnNames.
     */
    override fun tableDocumentChanged() {
        val completionProvider = columnField.field.provider
        if (completionProvider is LiquibaseColumnNamesCompletionProvider) {
            val fkTag = xmlElementFactory.createTagFromText(
                """<$tagName baseTableName="${tableField.text.trim()}"/>"""
            )
            completionProvider.setXmlTag(fkTag)
            completionProvider.setAttrName("baseColumnNames")
        }
    }

    override val nameTableField: String get() = LiquibaseResourceBundle.messageWithColon("base.table.name")

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Unlike the completion lookups, which trim, these attribute values take the field text as
        // typed.
        val attributes = mutableMapOf(
            "baseTableName" to tableField.text,
            "baseColumnNames" to columnField.text,
            "referencedTableName" to referencedTableField.text,
            "referencedColumnNames" to referencedColumnField.text,
            "constraintName" to constraintField.text,
        )

        // Schema attributes go into the same mutable map as the five base attributes, so
        // everything is emitted in one tag by addSubTag.
        addSchemaAttribute(tableField, attributes, "baseTableSchemaName")
        addSchemaAttribute(referencedTableField, attributes, "referencedTableSchemaName")

        addSubTag(changeSet, tagName, attributes)
    }

    override fun createPreconditions(): XmlBuilder {
        return XmlBuilder.tag("preConditions") {
            // One columnExists check is made per side of the key, each using its own table's
            // schema.
            subTag("columnExists", "schemaName" to getSchemaName(tableField), "tableName" to tableField.text, "columnName" to columnField.text)
            subTag("columnExists", "schemaName" to getSchemaName(referencedTableField), "tableName" to referencedTableField.text, "columnName" to referencedColumnField.text)
            // Wrapping foreignKeyConstraintExists in not makes the precondition fail when a key
            // with this name already exists on the base table.
            subTag("not") {
                subTag("foreignKeyConstraintExists", "schemaName" to getSchemaName(tableField), "foreignKeyTableName" to tableField.text, "foreignKeyName" to constraintField.text)
            }
        }
    }

    override fun getLiquibaseHelp(): String? = "add-foreign-key-constraint"

}
