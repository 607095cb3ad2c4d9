/*
 * Builds a dialog that adds a createSequence change to a Liquibase changelog from a sequence name,
 * an optional start value and an optional increment. initFormBuilder loads the known sequences
 * once into a shared list. Validation, commit and the document listener all read that list, so
 * initFormBuilder must run before them. Typing a known name fills in its numbers. Commit writes
 * only the non-empty attributes, and the preconditions skip the change when the sequence already
 * exists.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

import javax.swing.JComponent

import liquibase.ext.intellij.snapshot.SequenceSnapshotGenerator
import liquibase.structure.core.Sequence

open class CreateSequenceDialog(
    project: Project,
    databaseChangeLog: DatabaseChangeLog
) : LiquibaseChangeSetDialog(project, databaseChangeLog) {
    /**
     * Element name that commitWithChangeSetNN passes to addSubTag for the new change.
     */
    override val tagName = "createSequence"

    lateinit var sequenceField: TextFieldWithAutoCompletionWithPopupButton
    private lateinit var sequences: Collection<Sequence>
    private val startValueField = JBTextField()
    private val incrementByField = JBTextField()

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        sequenceField = TextFieldWithAutoCompletionWithPopupButton(project)
        val projectEntities = EntitySearch.getInstance(project).projectWrapEntities
        // Computed once per dialog from the project's entities; autocompletion, schema lookup and
        // auto-fill all search this list by exact name.
        sequences = SequenceSnapshotGenerator.SequenceGeneratorFactory().compute(project, projectEntities, true)
        sequenceField.autoCompletionItems = sequences.map { it.name }
        sequenceField.field.addDocumentListener(SequenceFieldDocListener())
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("sequence.name"), sequenceField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("start.value"), startValueField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("increment.by"), incrementByField)
    }

    override fun getPreferredFocusedComponent(): JComponent? {
        return sequenceField.field
    }

    override fun doValidateAll(): List<ValidationInfo> {
        // Widened to nullable elements so the nullable results of each check can be appended
        // directly, then dropped by filterNotNull at the end.
        val result = super.doValidateAll().toMutableList<ValidationInfo?>()
        result += validateSequenceField()
        result += validateIntegerFieldValue(startValueField, "incorrect.start.value")
        result += validateIntegerFieldValue(incrementByField, "incorrect.increment.by")
        return result.filterNotNull()
    }

    private fun validateIntegerFieldValue(
        field: JBTextField,
        validationMsgKey: String
    ): ValidationInfo? {
        val text = field.text
        // Non-empty text that does not parse as an Int produces an error that quotes the entered text.
        return if (!text.isNullOrEmpty() && text.toIntOrNull() == null) {
            return ValidationInfo(LiquibaseResourceBundle.message(validationMsgKey, text))
        } else {
            null
        }
    }

    private fun validateSequenceField(): ValidationInfo? {
        // A failing required-name check returns first, so a blank name never reaches the duplicate
        // check below.
        validateRequiredField(sequenceField, LiquibaseResourceBundle.message("sequence.name"))?.let { return it }
        val sequenceName = sequenceField.text
        // With no selected change set there is nothing to compare against, so the name passes.
        val changeSet = selectedChangeSet ?: return null
        // Example: if change set "1" already has a createSequence named seq_a, entering seq_a
        // again yields a message with id "1" and seq_a attached to the name field.
        val exists = changeSet
            .createSequences
            .any { it.sequenceName.value == sequenceName }
        if (exists) {
            val message = LiquibaseResourceBundle.message("change.set.already.contains.sequence", changeSet.id, sequenceName)
            return JpaUiUtil.createValidationInfo(message, sequenceField)
        }
        return null
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val sequenceName = sequenceField.text
        // If addSubTag returns null, no optional attributes are set.
        addSubTag(changeSet, tagName, mapOf("sequenceName" to sequenceName))?.let { tag ->
            startValueField.text?.takeIf { it.isNotEmpty() }?.let { tag.setAttribute("startValue", it) }
            incrementByField.text?.takeIf { it.isNotEmpty() }?.let { tag.setAttribute("incrementBy", it) }
            // schemaName is written only when the entered name exactly matches a loaded sequence
            // that has a schema.
            sequences.find { it.name == sequenceName }?.schema?.let {
                tag.setAttribute("schemaName", it.name)
            }
        }
    }

    // Fills start value and increment from a known sequence when its name is entered
    inner class SequenceFieldDocListener : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
            val sequenceName = sequenceField.text
            // Empty or unknown names leave both number fields as the user typed them.
            if (sequenceName.isEmpty()) return
            val foundSequence = sequences.find { it.name == sequenceName } ?: return
            // A matching name overwrites any values already typed into both number fields.
            startValueField.text = foundSequence.startValue.toString()
            incrementByField.text = foundSequence.incrementBy.toString()
        }
    }

    override fun createPreconditions(): XmlBuilder {
        return XmlBuilder.tag("preConditions") {
            subTag("not") {
                // The precondition reads the name field when it is built, so the change is skipped
                // if that sequence already exists.
                subTag("sequenceExists", "sequenceName" to sequenceField.text)
            }
        }
    }

    override fun getLiquibaseHelp(): String {
        return "create-sequence"
    }
}
