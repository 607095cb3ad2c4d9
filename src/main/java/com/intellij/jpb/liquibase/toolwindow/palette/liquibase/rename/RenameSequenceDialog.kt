/*
 * Builds the dialog that writes a Liquibase renameSequence change into a change set.
 * initFormBuilder runs first: it snapshots the sequences derived from the project's entities,
 * keeps them in `sequences`, and offers their names as autocompletion in the old-name and new-name
 * fields. Validation requires both names and rejects identical ones. Commit writes the trimmed
 * names, plus a schema taken from the stored snapshots. The preconditions require the old sequence
 * to exist. Every other member reads the lateinit fields, so none of them can run before
 * initFormBuilder.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.ui.FormBuilder

import javax.swing.JComponent

import liquibase.ext.intellij.snapshot.SequenceSnapshotGenerator
import liquibase.structure.core.Sequence

open class RenameSequenceDialog(project: Project, dbChangeLog: DatabaseChangeLog) :
  LiquibaseChangeSetDialog(project, dbChangeLog) {
  override val tagName = "renameSequence"
  lateinit var oldSequenceField: TextFieldWithAutoCompletionWithPopupButton
  lateinit var newSequenceField: TextFieldWithAutoCompletionWithPopupButton
  /**
   * Filled once in initFormBuilder and read again at commit to find the schema, so the schema
   * comes from the snapshot taken when the form opened.
   */
  private lateinit var sequences : Collection<Sequence>

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)
    val projectEntities = EntitySearch.getInstance(project).getProjectWrapEntities()
    sequences = SequenceSnapshotGenerator.SequenceGeneratorFactory().compute(project, projectEntities, true)
    oldSequenceField = TextFieldWithAutoCompletionWithPopupButton(project)
    newSequenceField = TextFieldWithAutoCompletionWithPopupButton(project)
    oldSequenceField.autoCompletionItems = sequences.map { it.name }
    newSequenceField.autoCompletionItems = sequences.map { it.name }
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("old.sequence.name"), oldSequenceField)
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("new.sequence.name"), newSequenceField)
  }

  override fun getLiquibaseHelp(): String = "rename-sequence"

  override fun doValidateAll(): List<ValidationInfo> {
    // The list is widened to nullable elements so the null "no error" results can be added without
    // checks; filterNotNull then keeps only real errors.
    val list = super.doValidateAll().toMutableList<ValidationInfo?>()
    list.add(validateRequiredField(oldSequenceField, LiquibaseResourceBundle.message("old.sequence.name")))
    list.add(validateRequiredField(newSequenceField, LiquibaseResourceBundle.message("new.sequence.name")))
    list.add(validateSequencesNames(oldSequenceField.text, newSequenceField.text))
    return list.filterNotNull()
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    val oldSequenceName = oldSequenceField.text.trim()
    val newSequenceName = newSequenceField.text.trim()
    // If addSubTag returns null, apply is skipped and no attributes are written.
    addSubTag(changeSet, tagName)?.apply {
      this.setAttributeEscape("oldSequenceName", oldSequenceName)
      this.setAttributeEscape("newSequenceName", newSequenceName)
      // Takes the first snapshot whose name equals either trimmed name and has a schema. For
      // example, old "seq_a" found in schema "public" gives schemaName="public". If nothing
      // matches, no schemaName attribute is added.
      sequences.find { it.name in listOf(oldSequenceName, newSequenceName) && it.schema != null }?.schema?.let { this.setAttribute("schemaName", it.name) }
    }
  }

  override fun createPreconditions(): XmlBuilder =
    XmlBuilder.tag("preConditions") {
      // The trimmed text is used so that the precondition names the same sequence as the
      // oldSequenceName attribute.
      subTag("sequenceExists", "sequenceName" to oldSequenceField.text.trim())
    }

  override fun getPreferredFocusedComponent(): JComponent? =
    oldSequenceField

  /**
   * Compares the trimmed field texts exactly; equal names put the error on the new-name field.
   */
  private fun validateSequencesNames(oldName: String, newName: String): ValidationInfo? =
    if (oldName.trim() == newName.trim()) JpaUiUtil.createValidationInfo(LiquibaseResourceBundle.message("same.sequence.names"), newSequenceField) else null

}
