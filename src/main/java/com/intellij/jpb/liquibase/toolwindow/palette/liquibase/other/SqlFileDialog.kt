/*
 * Adds an sqlFile element to a Liquibase change set from a dialog that asks for a path to an .sql
 * file and whether that path is relative to the changelog. initFormBuilder creates the path field
 * first and then derives the checkbox from it. Validation requires a path. commitWithChangeSetNN
 * reads both controls to write the tag.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseFileAutoCompletionField
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBCheckBox
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

class SqlFileDialog(project: Project, dbChangeLog: DatabaseChangeLog) : LiquibaseChangeSetDialog(project, dbChangeLog) {

  /**
   * Assigned only in initFormBuilder, so reading it before the form is built throws, as with any
   * Kotlin lateinit property.
   */
  private lateinit var relativeToChangelogFileField: JBCheckBox
  private lateinit var pathField: LiquibaseFileAutoCompletionField

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    pathField = LiquibaseFileAutoCompletionField(project, dbChangeLog.xmlTag, true)
    pathField.availableFileExtensions = arrayOf("sql")
    // The checkbox is created by pathField itself, so pathField must be assigned before this line
    // runs.
    relativeToChangelogFileField = pathField.createRelativeToChangelogFileField()

    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("relative.to.changelog.file"), relativeToChangelogFileField)
      .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("path"), pathField)
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return pathField
  }

  override fun getLiquibaseHelp() = "sql-file"

  override fun doValidateAll(): List<ValidationInfo> {
    // filterNotNull drops the null results of checks that passed, leaving only the failures from
    // super and from the required-path check.
    return (super.doValidateAll() + listOf(validateRequiredField(pathField, LiquibaseResourceBundle.message("path")))).filterNotNull()
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    val tag = addSubTag(changeSet, "sqlFile")
    // If addSubTag returns null, nothing is written and no error is raised.
    if (tag != null) {
      val isRelative = relativeToChangelogFileField.isSelected
      // The same isRelative value picks the path form here and controls the attribute below, so
      // the two cannot disagree.
      tag.setAttributeEscape("path", pathField.getCompletedPath(isRelative))
      // When the box is unchecked, the attribute is left out rather than written as false.
      if (isRelative) {
        tag.setAttribute("relativeToChangelogFile", "true")
      }
    }
  }
}
