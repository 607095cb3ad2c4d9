/*
 * Builds the palette dialog that adds a dropSequence change. When the form is built, sequences are
 * computed once from the project's entities, and their names feed the autocompletion field. On
 * commit the typed name becomes the change's sequenceName, and when it matches a computed sequence
 * that has a schema, that schema's name is added. The precondition checks only that a sequence
 * with the typed name exists.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent
import liquibase.ext.intellij.snapshot.SequenceSnapshotGenerator
import liquibase.structure.core.Sequence

open class DropSequenceDialog(project: Project, databaseChangeLog: DatabaseChangeLog)
  : LiquibaseChangeSetDialog(project, databaseChangeLog) {
  override val tagName: String = "dropSequence"
  /**
   * Filled in initFormBuilder and reused unchanged by commitWithChangeSetNN, so sequences added
   * after the dialog opened are not known to it.
   */
  private lateinit var sequences: Collection<Sequence>
  private lateinit var sequenceField: TextFieldWithAutoCompletionWithPopupButton

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    val projectEntities = EntitySearch.getInstance(project).getProjectWrapEntities()
    sequences = SequenceSnapshotGenerator.SequenceGeneratorFactory().compute(project, projectEntities, true)

    sequenceField = TextFieldWithAutoCompletionWithPopupButton(project).apply {
      setAutoCompletionItems(sequences.map { it.name })
    }
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("sequence.name"), sequenceField)
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    val sequenceName = sequenceField.text
    val tag = addSubTag(changeSet, "dropSequence", mapOf("sequenceName" to sequenceName))

    if (tag != null){
      // The first exact name match wins: typing seq_a when the list holds seq_a in schema public
      // adds schemaName public. A name not in the list leaves the attribute out.
      val sequenceSchema = sequences.firstOrNull { it.name == sequenceName }?.schema
      if (sequenceSchema != null) {
        tag.setAttribute("schemaName", sequenceSchema.name)
      }
    }
  }

  override fun createPreconditions(): XmlBuilder {
    return XmlBuilder.tag("preConditions") {
      subTag("sequenceExists", "sequenceName" to sequenceField.text)
    }
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return sequenceField
  }

  override fun getLiquibaseHelp(): String
    = "drop-sequence"
}
