/*
 * Produces a dropView change from a single free-text view name and builds directly on
 * LiquibaseChangeSetDialog rather than the table dialog. Validation adds one view check to the
 * base checks. Commit writes a dropView tag with viewName, and preconditions emit viewExists for
 * the same name.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class DropViewDialog(project: Project, databaseChangeLog: DatabaseChangeLog) :
  LiquibaseChangeSetDialog(project, databaseChangeLog) {


  override val tagName = "dropView"

  /**
   * Created in initFormBuilder, which must run before focus, validation or commit read it.
   */
  private lateinit var viewField: JBTextField

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    viewField = JBTextField()

    val name = LiquibaseResourceBundle.messageWithColon("view.name")
    formBuilder.addLabeledComponent(name, viewField)
  }

  override fun getPreferredFocusedComponent() = viewField

  override fun doValidateAll(): List<ValidationInfo> {
    // The list is widened to nullable elements so a null from validateViewField can be added and
    // then removed by filterNotNull.
    val result = super.doValidateAll().toMutableList<ValidationInfo?>()

    result.add(validateViewField())
    return result.filterNotNull()
  }

  /**
   * Returns the first problem found: a missing value, then, only when a change set is selected, a
   * createView in that set with the same name. For example, typing "v_users" fails when the set
   * already creates "v_users". Null means there is no problem or no set is chosen.
   */
  private fun validateViewField(): ValidationInfo? {
    validateRequiredField(viewField, "View")?.let {
      return it
    }

    val viewName = viewField.text
    val selectedChangeSet = selectedChangeSet ?: return null
    val anyMatch =
      selectedChangeSet.createViews.any {
        // The comparison is exact and case-sensitive against each createView's viewName value.
        viewName == it.viewName.value
      }

    if (anyMatch) {
      return JpaUiUtil.createValidationInfo(
        LiquibaseResourceBundle.message("change.set.already.contains.view", selectedChangeSet.id, viewName), viewField)
    }

    return null
  }

  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    val properties = mapOf("viewName" to viewField.text)
    addSubTag(changeSet, tagName, properties)
  }

  override fun createPreconditions() = XmlBuilder.tag("preConditions") {
    subTag("viewExists", "viewName" to viewField.text)
  }

  override fun getLiquibaseHelp(): String {
    return "drop-view"
  }
}
