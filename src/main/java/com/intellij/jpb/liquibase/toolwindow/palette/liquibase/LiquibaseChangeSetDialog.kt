/*
 * Provides a base dialog that lets the user pick an existing change set of a Liquibase changelog
 * or create a new one, then writes tags into it inside a write command. createCenterPanel fills
 * the combo box with the changelog's change sets plus a trailing create-new entry, and
 * ChangeSetListener keeps the id and author fields in step with the selection. On commit,
 * commitWithAction either builds a new changeSet tag from those fields and the template matching
 * tagName, or reuses the selected one, and hands it to commitWithChangeSetNN, which subclasses
 * override. Helpers add child tags with attributes and copy missing property tags into the
 * changelog.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.liquibase.common.LiquibaseManager
import com.intellij.liquibase.common.config.ChangesetTemplateConfig
import com.intellij.liquibase.common.config.DatabaseMigrationConfig
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.liquibase.common.util.LiquibaseTagUtils
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.xml.XmlTag
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.components.BorderLayoutPanel
import org.jetbrains.annotations.Nls
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel

/**
 * Subclasses supply tagName, extra form rows through initFormBuilder and the tag writing through
 * commitWithChangeSetNN; createCenterPanel must run before commit so the combo box has items and
 * mainPanel is set.
 */
abstract class LiquibaseChangeSetDialog(
    project: Project,
    protected val dbChangeLog: DatabaseChangeLog,
) : LiquibaseDialog(project) {

    /**
     * Holds one entry per change set of dbChangeLog followed by NEW_CHANGE_SET, whose null
     * changeSet marks the create-new choice.
     */
    val changeSetField: ComboBox<ChangeSetWrapItem> = ComboBox()

    val idField: JBTextField = JBTextField()

    val authorField: JBTextField = JBTextField()

    /**
     * Invoked after initFormBuilder in createCenterPanel, so it can append rows below the
     * subclass's own; it only takes effect if set before the panel is built.
     */
    var postInitFormBuilderCallback: ((formBuilder: FormBuilder) -> Unit)? = null

    /**
     * Assigned only in createCenterPanel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainPanel: JPanel

    /**
     * Picks the changeset template from the project config by name in commitWithAction and decides
     * whether a rollback placeholder is needed.
     */
    protected open val tagName: String = ""

    /**
     * Selects the first item whose change set id equals changeSetId; when none matches, the
     * selection stays as it was.
     */
    open fun selectChangeSet(changeSetId: String) {
        for (index in 0..changeSetField.itemCount) {
            val changeSetItem = changeSetField.getItemAt(index)
            if (changeSetItem?.id == changeSetId) {
                changeSetField.selectedItem = changeSetItem
                return
            }
        }
    }

    override fun createCenterPanel(): JComponent? {
        // The listener is attached before the items are filled in, so selecting NEW_CHANGE_SET
        // below runs it and fills the id and author fields for a new change set.
        changeSetField.addActionListener(ChangeSetListener())
        changeSetField.renderer = object : ColoredListCellRenderer<ChangeSetWrapItem>() {
            override fun customizeCellRenderer(
                list: JList<out ChangeSetWrapItem?>,
                value: ChangeSetWrapItem?,
                index: Int,
                selected: Boolean,
                hasFocus: Boolean
            ) {
                // Each row shows the id or a no-id placeholder, then in gray the first child tag,
                // e.g. a change set holding createTable and addColumn shows "(createTable, ...)",
                // or "(P:createTable, ...)" when the presentable name is P.
                append(value?.toString() ?: "<${LiquibaseResourceBundle.message("ChangeSetWrapItem.noId")}>", SimpleTextAttributes.REGULAR_ATTRIBUTES)
                val subTags = value?.changeSet?.xmlTag?.subTags
                if (!subTags.isNullOrEmpty()) {
                    val firstTag = subTags[0]
                    val presentableName = LiquibaseTagUtils.getPresentableName(firstTag)
                    var tagInfo = if (presentableName == null) firstTag.localName else presentableName + ":" + firstTag.localName
                    if (subTags.size > 1) {
                        tagInfo += ", ..."
                    }
                    append(" ($tagInfo)", SimpleTextAttributes.GRAY_ATTRIBUTES)
                }
            }
        }
        dbChangeLog.changeSets.forEach {
            changeSetField.addItem(ChangeSetWrapItem(it))
        }
        // The create-new entry always sits last and is the initial selection, so the dialog opens
        // ready to add a change set.
        changeSetField.addItem(NEW_CHANGE_SET)
        changeSetField.selectedItem = NEW_CHANGE_SET

        val formBuilder = FormBuilder.createFormBuilder()
        initFormBuilder(formBuilder)
        postInitFormBuilderCallback?.invoke(formBuilder)
        val formPanel = formBuilder.panel
        mainPanel = BorderLayoutPanel().apply {
            addToTop(formPanel)
        }
        return mainPanel
    }

    override fun getPreferredFocusedComponent(): JComponent? {
        return idField
    }

    protected open fun initFormBuilder(formBuilder: FormBuilder) {
        addChangeSetFields(formBuilder)
    }

    protected open fun addChangeSetFields(formBuilder: FormBuilder) {
        formBuilder.addLabeledComponent(CHANGE_SET_CAPTION, changeSetField)
            .addLabeledComponent(ID_CAPTION, idField)
            .addLabeledComponent(AUTHOR_CAPTION, authorField)
            .addSeparator()
    }

    /**
     * Builds an id from the current time in milliseconds with a -1 suffix, e.g. 12345 becomes
     * 12345-1.
     */
    private fun generateId(): String {
        return (System.currentTimeMillis().toString() + "-1")
    }

    /**
     * Null both when nothing is selected and when the create-new entry is selected.
     */
    val selectedChangeSet: ChangeSet? get() {
        val selectedItemTyped = changeSetField.getSelectedItemTyped() ?: return null
        return selectedItemTyped.changeSet
    }

    /**
     * validateRequiredField results may be null for a filled field; filterNotNull drops those so
     * only real problems are reported.
     */
    override fun doValidateAll(): List<ValidationInfo> {
        val result = super.doValidateAll().toMutableList<ValidationInfo?>()
        result.add(validateRequiredField(idField, ID_CAPTION))
        result.add(validateRequiredField(authorField, AUTHOR_CAPTION))
        return result.filterNotNull()
    }

    /**
     * A missing selection aborts with IllegalArgumentException, while a null changeSet means
     * create-new and is passed on as is.
     */
    override fun commit() {
        val selectedChangeSetItem =
            changeSetField.getSelectedItemTyped() ?: throw IllegalArgumentException("Change set is null")
        val changeSet = selectedChangeSetItem.changeSet
        commitWithAction(changeSet) {
            commitWithChangeSetNN(it)
        }
    }

    protected open fun createPreconditions(): XmlBuilder? {
        return null
    }

    /**
     * Always receives a non-null change set: either the selected one or the one commitWithAction
     * just created.
     */
    protected open fun commitWithChangeSetNN(changeSet: ChangeSet) {

    }

    /**
     * Runs creation and action inside one write command, so the whole edit is a single undoable
     * step.
     */
    protected open fun commitWithAction(changeSet: ChangeSet?, commitTagDocument: Boolean = false, action: (ChangeSet) -> Unit) {
        val commandName = changeSet?.let {
            LiquibaseResourceBundle.message("command.name.create", liquibaseHelp)
        } ?: LiquibaseResourceBundle.message("command.name.create.change.set", liquibaseHelp)
        // Committing the document first syncs the change set's PSI with pending document edits
        // before its tags are changed.
        if (changeSet != null && commitTagDocument) {
            changeSet.xmlTag
                ?.let {
                    val documentManager = PsiDocumentManager.getInstance(project)
                    val changeSetDocument = documentManager.getDocument(it.containingFile)
                    if (changeSetDocument != null) {
                        documentManager.commitDocument(changeSetDocument)
                    }
                }
        }
        val config = DatabaseMigrationConfig.getInstance(project).state
        // Without a template named tagName, a default ChangesetTemplateConfig is used.
        val templateConfig = DatabaseMigrationConfig.getInstance(project).state.liquibaseChangesetTemplates
            .find { it.name == tagName }
            ?: ChangesetTemplateConfig()
        WriteCommandAction.writeCommandAction(project).withName(commandName).run<RuntimeException> {
            if (changeSet == null) {
                val id = idField.text.trim()
                // Requires the changelog to have an XML tag; a null tag throws here.
                val changeSetTag = dbChangeLog.xmlTag!!.addSubTag("changeSet")
                changeSetTag.setAttributeEscape("id", id)
                changeSetTag.setAttributeEscape("author", authorField.text.trim())
                // runOnChange and failOnError are written only when the template sets them to
                // true, so null or false leaves the attributes out.
                if (templateConfig.runOnChange == true) {
                    changeSetTag.setAttributeEscape("runOnChange", "true")
                }

                if (templateConfig.failOnError == true) {
                    changeSetTag.setAttributeEscape("failOnError", "true")
                }

                // The DOM ChangeSet for the new tag is the last one with the trimmed id just written,
                // and this throws if none is found.
                val createdChangeSet = dbChangeLog.changeSets.lastOrNull { it.id.value == id }!!
                // Preconditions are added before action runs, so they precede the tags that action
                // adds.
                if (templateConfig.createPrecondition) {
                    if (createdChangeSet.xmlTag != null) {
                        createPreconditions()?.addTo(createdChangeSet.xmlTag!!)
                    }
                }
                // create change set
                action(createdChangeSet)
                // The rollback placeholder is added after action, so it ends up last in the change
                // set, and only for tag names without automatic rollback.
                if (config.isCreateRollback && !LiquibaseConstant.isAutoRollbackSupported(tagName)) {
                    // add a rollback placeholder tag
                    createdChangeSet.xmlTag?.addSubTag(createdChangeSet.xmlTag?.createChildTag("rollback", null, "<!--TODO-->", false), false)
                }
            } else {
                // update change set
                action(changeSet)
            }
        }
    }

    /** Adds an empty child tag of that name at the end of the tag and returns it. */
    @JvmName("addSubTagTo")
    protected fun XmlTag.addSubTag(name: String): XmlTag = addSubTag(this, name)

    /**
     * Returns null without changes when the change set has no XML tag. Null or blank values are
     * skipped, e.g. name to "id" and schema to null writes only name.
     */
    @JvmName("addSubTagWith")
    fun addSubTag(changeSet: ChangeSet, tagName: String, attributes: Map<String, Any?> = emptyMap(), commitDocument: Boolean = false): XmlTag? {
        val tag = addSubTag(changeSet.xmlTag ?: return null, tagName)
        attributes.forEach { (name, value) -> if (value != null && value.toString().isNotBlank()) tag.setAttributeEscape(name, value.toString()) }
        if (commitDocument) PsiDocumentManager.getInstance(project).commitAllDocuments()
        setLastAddedTag(tag)
        return tag
    }

    /**
     * A property counts as present when both name and dbms match ignoring case, with two missing
     * values matching, e.g. incoming name Schema without dbms is skipped if the changelog has name
     * schema without dbms.
     */
    protected fun addPropertyTags(tableChangeLog: XmlTag) {
        val dbChangeLogTag = dbChangeLog.xmlTag ?: return
        val newPropertyTags = tableChangeLog.findSubTags("property")
        if (newPropertyTags.isEmpty()) {
            return
        }
        val dbChangeLogPropTags = dbChangeLogTag.findSubTags("property")
        val toCreatePropertyTags = newPropertyTags
            .filter { propTag ->
                val propName = propTag.getAttributeValue("name")
                val propDbms = propTag.getAttributeValue("dbms")
                dbChangeLogPropTags
                    .none { it.getAttributeValue("name").equals(propName, true) && it.getAttributeValue("dbms").equals(propDbms, true) }
            }
        WriteCommandAction.writeCommandAction(project).run<RuntimeException> {
            for (each in toCreatePropertyTags) {
                dbChangeLogTag.addSubTag(each, true)
            }
        }
    }

    /**
     * Returns null when the change set has no XML tag; blank values are skipped unless
     * isAddBlankValue is true, while the public overload always skips them.
     */
    protected fun ChangeSet.addSubTag(tagName: String, attributes: Map<String, String>, isAddBlankValue: Boolean = false): XmlTag? {
        val tag = addSubTag(this, tagName) ?: return null
        attributes.entries.forEach {
            if (!isAddBlankValue && it.value.isBlank()) {
                return@forEach
            }
            tag.setAttributeEscape(it.key, it.value)
        }
        return tag
    }

    /**
     * An existing change set locks id and author to its stored values; create-new unlocks them and
     * refills author from LiquibaseManager and id from generateId, so returning to create-new
     * discards earlier edits.
     */
    inner class ChangeSetListener : ActionListener {
        override fun actionPerformed(e: ActionEvent?) {
            val selectedItemTyped = changeSetField.getSelectedItemTyped() ?: return
            val selectedChangeSetItem = selectedItemTyped
            val changeSet = selectedChangeSetItem.changeSet
            idField.isEnabled = changeSet == null
            authorField.isEnabled = changeSet == null

            if (changeSet == null) {
                authorField.text = LiquibaseManager.getInstance(project).changeSetAuthor
                idField.text = generateId()
            } else {
                idField.text = changeSet.id.value
                authorField.text = changeSet.author.value
            }
        }
    }

    /**
     * presentationText defaults to the change set's id, and a null text renders as the no-id
     * placeholder; id is read live and is null for NEW_CHANGE_SET.
     */
    class ChangeSetWrapItem(val changeSet: ChangeSet?, @Nls private val presentationText: String? = changeSet?.id?.value) {

        override fun toString(): String {
            return presentationText ?: "<${LiquibaseResourceBundle.message("ChangeSetWrapItem.noId")}>"
        }

        val id: String?
            get() {
                return changeSet?.id?.value
            }
    }

    companion object {
        /**
         * One shared instance, told apart from real entries by its null changeSet.
         */
        val NEW_CHANGE_SET: ChangeSetWrapItem = ChangeSetWrapItem(null, LiquibaseResourceBundle.messageWithColon("change.createNew"))

        val CHANGE_SET_CAPTION: String = LiquibaseResourceBundle.messageWithColon("change.set")

        val ID_CAPTION: String = LiquibaseResourceBundle.messageWithColon("id")

        val AUTHOR_CAPTION: String = LiquibaseResourceBundle.messageWithColon("author")
    }
}
