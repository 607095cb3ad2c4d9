/*
 * Base dialog for changes aimed at one table. initFormBuilder adds a table-name field whose
 * completion lists every known table name, and it can attach a listener that reports each edit
 * through tableDocumentChanged. Validation first requires a table name and can then reject a name
 * that the selected change set already creates. Schema helpers look up the entity mapped to the
 * typed table and copy its schema into attributes or tags. Every member that touches tableField
 * depends on initFormBuilder having run first.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.service.JpabReferenceManager
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlTag
import com.intellij.ui.TextAccessor
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

open class HasTableDialog(
    project: Project,
    databaseChangeLog: DatabaseChangeLog,
    private val isListenTableChanges: Boolean = false
) : LiquibaseChangeSetDialog(project, databaseChangeLog) {

    val allScope = GlobalSearchScope.allScope(project)

    lateinit var tableField: TextFieldWithAutoCompletionWithPopupButton

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        tableField = TextFieldWithAutoCompletionWithPopupButton(project).apply {
            setAutoCompletionItems(getAllTableNames())
        }

        formBuilder.addLabeledComponent(nameTableField, tableField)

        // The listener is added only when the constructor flag is true, so tableDocumentChanged
        // fires on every keystroke just for subclasses that ask for it.
        if (isListenTableChanges) {
            tableField.field.addDocumentListener(TableFieldDocListener())
        }
    }

    override fun getPreferredFocusedComponent(): JComponent? {
        return tableField.field
    }

    /**
     * Blocks the caller until the table lookup finishes, then returns the table keys sorted in
     * natural string order for the completion list.
     */
    fun getAllTableNames(): List<String> {
        return nonBlocking {
            JpabReferenceManager.getInstance(project).allTables.keys.sorted()
        }.executeSynchronously() as List<String>
    }

    open val nameTableField get() = LiquibaseResourceBundle.messageWithColon("table.name")

    inner class TableFieldDocListener : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
            tableDocumentChanged()
        }
    }

    val entitySearch = EntitySearch.getInstance(project)

    /**
     * The text is not trimmed. Blank text returns null, and so does a name with no matching
     * entity, for example "   " or an unknown table.
     */
    fun findEntityByTableName(textAccessor: TextAccessor): Entity? {
        val tableName = textAccessor.text
        if (tableName.isNullOrBlank()) {
            return null
        }
        val pc = entitySearch.findByTableName(tableName, EntitySearch.SearchScope.ALL) ?: return null
        return EntityPsi.getInstance(pc)
    }

    /**
     * The lookup is split into two steps. This method resolves the entity, and subclasses usually
     * override only the overload that receives it.
     */
    protected open fun tableDocumentChanged() {
        val entity = findEntityByTableName(tableField)
        tableDocumentChanged(entity)
    }

    /**
     * Default does nothing; the entity may be null when no mapping is found.
     */
    protected open fun tableDocumentChanged(entity: Entity?) {

    }

    override fun doValidateAll(): List<ValidationInfo> {
        val result = super.doValidateAll().toMutableList<ValidationInfo?>()

        result.add(validateTableField())

        return result.filterNotNull()
    }

    /**
     * The required check comes first. The uniqueness check runs only when isCheckUniqueTableName
     * is true and a change set is selected. Example: typing "person " while the selected set
     * already has a createTable named "person" gives an error, because the trimmed text is
     * compared exactly, case included.
     */
    private fun validateTableField(): ValidationInfo? {
        val message = validateRequiredField(tableField.field, LiquibaseResourceBundle.message("table.name"))

        if (message != null) {
            return message
        }

        if (!isCheckUniqueTableName) {
            return null
        }

        val tableName = tableField.text.trim()

        val selectedChangeSet = selectedChangeSet ?: return null
        val alreadyContainsTableName = selectedChangeSet.createTables.any { tableName == it.tableName.value }

        return if (alreadyContainsTableName) JpaUiUtil.createValidationInfo(
            LiquibaseResourceBundle.message("change.set.already.contains.table", selectedChangeSet.id, tableName),
            tableField
        ) else null
    }

    /**
     * False by default; subclasses that create tables override it to turn the duplicate check on.
     */
    protected open val isCheckUniqueTableName = false

    override fun createPreconditions(): XmlBuilder {
        return XmlBuilder.tag("preConditions") {
            subTag("tableExists", "schemaName" to getSchemaName(tableField), "tableName" to tableField.text.trim())
        }
    }

    /**
     * Leaves the map unchanged when no entity or schema is found. Declaring the map values as in
     * String allows maps with wider value types to be passed.
     */
    protected fun addSchemaAttribute(
        tableField: TextFieldWithAutoCompletionWithPopupButton,
        attributes: MutableMap<String, in String>,
        attributeName: String = "schemaName"
    ) {
        val schemaName = getSchemaName(tableField) ?: return

        attributes[attributeName] = schemaName
    }

    fun getSchemaName(tableField: TextFieldWithAutoCompletionWithPopupButton): String? {
        return findEntityByTableName(tableField)?.schema
    }

    protected fun setSchemaAttribute(tag: XmlTag, tableField: TextFieldWithAutoCompletionWithPopupButton) = tag.setSchemaAttribute(tableField)

    /**
     * JvmName is required because on the JVM this extension takes the same parameters as the
     * member addSchemaAttribute above, and the two signatures would clash.
     */
    @JvmName("addSchemaAttributeOf")
    protected fun TextFieldWithAutoCompletionWithPopupButton.addSchemaAttribute(attributes: MutableMap<String, in String>, attributeName: String = "schemaName") =
        addSchemaAttribute(this, attributes, attributeName)

    protected fun XmlTag.setSchemaAttribute(
        tableField: TextFieldWithAutoCompletionWithPopupButton,
        attributeName: String = "schemaName"
    ) {
        val schemaName = findEntityByTableName(tableField)?.schema
        // An empty schema is skipped here as well as null, while addSchemaAttribute writes an
        // empty string as given.
        if (schemaName.isNullOrEmpty()) {
            return
        }
        setAttribute(attributeName, schemaName)
    }
}
