/*
 * Builds a dialog that adds an alterSequence change to a Liquibase change set. When the form is
 * built, sequences are computed from the project's entities, and their names feed the
 * autocompletion of a single name field. That collection is kept so that commit can look up the
 * typed name and copy its schema onto the tag. The preconditions check that a sequence with the
 * same trimmed name exists. Commit, preconditions and validation all read lateinit fields, so
 * initFormBuilder must run first.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.TextAccessor
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent
import liquibase.ext.intellij.snapshot.SequenceSnapshotGenerator
import liquibase.structure.core.Sequence

open class AlterSequenceDialog(project: Project, dbChangeLog: DatabaseChangeLog): LiquibaseChangeSetDialog(project, dbChangeLog) {
    override val tagName: String = "alterSequence"

    private lateinit var sequenceField: TextFieldWithAutoCompletionWithPopupButton
    /**
     * Set in initFormBuilder and searched by exact name at commit time to find the sequence's
     * schema.
     */
    private lateinit var sequences: Collection<Sequence>

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        sequenceField = TextFieldWithAutoCompletionWithPopupButton(project)
        val entities = EntitySearch.getInstance(project).projectWrapEntities

        sequences = SequenceSnapshotGenerator.SequenceGeneratorFactory().compute(project, entities, true)
        sequenceField.autoCompletionItems = sequences.map { it.name }

        val sequenceLabel = LiquibaseResourceBundle.messageWithColon("sequence.name")

        formBuilder.addLabeledComponent(sequenceLabel, sequenceField)
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val sequenceName = sequenceField.text.trim()

        // schemaName is set only if addSubTag returns a tag and a sequence with exactly the
        // trimmed name is found and has a schema. A name typed outside the suggestions gives a tag
        // with sequenceName alone.
        addSubTag(changeSet, "alterSequence", mapOf("sequenceName" to sequenceName))?.let { tag ->
            sequences.find { it.name == sequenceName }?.let { sequence ->
                sequence.schema?.let { schema ->
                    tag.setAttribute("schemaName", schema.name)
                }
            }
        }
    }

    override fun createPreconditions(): XmlBuilder =
        XmlBuilder.tag("preConditions") {
            subTag("sequenceExists", "sequenceName" to sequenceField.text.trim())
        }

    override fun doValidateAll(): List<ValidationInfo> {
        val validates = mutableListOf<ValidationInfo?>()
        validates += super.doValidateAll()
        // The field is cast to TextAccessor so the shared required-field check can read its text;
        // null results from either check are dropped on return.
        validates += validateRequiredField(sequenceField.field as TextAccessor, LiquibaseResourceBundle.message("sequence.name"))
        return validates.filterNotNull()
    }

    override fun getPreferredFocusedComponent(): JComponent? = sequenceField.field as JComponent

    override fun getLiquibaseHelp(): String = "alter-sequence"
}
