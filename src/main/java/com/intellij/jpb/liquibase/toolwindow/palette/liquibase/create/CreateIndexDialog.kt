/*
 * Dialog that adds a createIndex change to a change set, built on the shared table-and-columns
 * form. It inserts an index-name field before the columns field. Changing the table refreshes that
 * field's suggestions from the mapped entity. Typing a name that matches a known index copies that
 * index's columns into the columns field. Validation rejects a name already used by a createIndex
 * in the selected change set. The commit writes the tag with column sub-tags, guarded by a
 * not-indexExists precondition. Subclasses replace the label, the index source and the commit.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnsDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.ui.FormBuilder

open class CreateIndexDialog(
    project: Project,
    databaseChangeLog: DatabaseChangeLog
) : HasTableAndColumnsDialog(project, databaseChangeLog) {

    /**
     * It is assigned in addFormComponentBeforeColumnsField, so every method that reads it assumes
     * the form has already been built.
     */
    protected lateinit var indexField: TextFieldWithAutoCompletionWithPopupButton

    override val tagName: String = "createIndex"

    override fun addFormComponentBeforeColumnsField(formBuilder: FormBuilder) {
        indexField = TextFieldWithAutoCompletionWithPopupButton(project)
        formBuilder.addLabeledComponent(getIndexFieldName(), indexField)
        // Every edit to the name runs a lookup that may overwrite whatever the user typed in the
        // columns field.
        indexField.field.addDocumentListener(ConstraintFieldDocListener())
    }

    override val columnsTooltip: String get() {
        return LiquibaseResourceBundle.message("columns.field.tooltip.constraint", "index")
    }

    open fun getIndexFieldName(): String {
        return LiquibaseResourceBundle.messageWithColon("index.name")
    }

    inner class ConstraintFieldDocListener : DocumentListener {

        override fun documentChanged(event: DocumentEvent) {
            val constraint = findConstraint()
            if (constraint != null) {
                // For example, an index on first_name and last_name fills in "first_name,
                // last_name". If no index matches, the columns field stays as it is.
                columnsField.text = constraint.attributes.joinToString(", ")
            }
        }
    }

    open fun findConstraint(): Index? {
        val entity = findEntityByTableName(tableField) ?: return null
        val text = indexField.text
        // The match ignores case, so "IDX_NAME" finds "idx_name". An index with a null name never
        // matches, and the first match wins.
        return getEntityIndexes(entity).find { text.equals(it.name, true) }
    }

    override fun tableDocumentChanged() {
        super.tableDocumentChanged()
        // Unnamed indexes are left out. If the table maps to no entity, the suggestions are cleared.
        val entity = findEntityByTableName(tableField) ?: run {
            indexField.setAutoCompletionItems(emptyList<String>())
            return
        }
        indexField.setAutoCompletionItems(getEntityIndexes(entity).mapNotNull { it.name })
    }

    open fun getEntityIndexes(entity: Entity): List<Index> = entity.indexes

    /**
     * The parent's problems and the index-field result are gathered together, then nulls are
     * dropped so that only real problems are returned.
     */
    override fun doValidateAll(): List<ValidationInfo> = mutableListOf<ValidationInfo?>().apply {
        addAll(super.doValidateAll())
        add(validateIndexField())
    }.filterNotNull()

    private fun validateIndexField(): ValidationInfo? {
        val indexName = LiquibaseResourceBundle.message("index.name")
        val validationInfo = validateRequiredField(indexField, indexName)
        if (validationInfo != null) {
            return validationInfo
        }
        val name = indexField.text.trim()
        // With no change set selected, the duplicate check is skipped and any non-empty name
        // passes.
        val changeSet = selectedChangeSet ?: return null
        // This comparison is exact and case-sensitive, unlike findConstraint, and it checks only
        // the createIndex entries of this change set.
        val any = changeSet.createIndexes.any { it.indexName.value == name }
        if (any) {
            return JpaUiUtil.createValidationInfo(
                LiquibaseResourceBundle.message("change.set.already.contains.index", changeSet.id, name),
                indexField
            )
        }
        return null
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val attrs = mutableMapOf(
            "tableName" to tableField.text.trim(),
            "indexName" to indexField.text.trim()
        )
        addSchemaAttribute(tableField, attrs)
        // If no tag is created, the commit stops here and writes neither the unique flag nor any
        // columns.
        val tag = addSubTag(changeSet, "createIndex", attrs) ?: return
        val constraint = findConstraint()
        // The unique flag is set only when the typed name matches a known index that is marked
        // unique.
        if (constraint != null && constraint.isUnique) {
            tag.setAttribute("unique", "true")
        }
        // The columns come from the list selection, not the field text, giving one column tag with
        // an escaped name for each selected value.
        columnsField.selectedValuesList.forEach {
            val columnTag = addSubTag(tag, "column")
            columnTag.setAttributeEscape("name", it as String)
        }
    }

    // Runs the change set only when no index with this name exists yet
    override fun createPreconditions(): XmlBuilder {
        return XmlBuilder.tag("preConditions") {
            subTag("not") {
                subTag(
                    "indexExists",
                    "schemaName" to getSchemaName(tableField),
                    "tableName" to tableField.text.trim(),
                    "indexName" to indexField.text.trim()
                )
            }
        }
    }

    override fun getLiquibaseHelp(): String? {
        return "create-index"
    }
}
