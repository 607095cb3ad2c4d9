/*
 * Builds a Liquibase dropIndex change from the inherited table field and an added index name
 * field. The commit and the indexExists precondition are filled from the same two fields, so the
 * check and the drop agree.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class DropIndexDialog(
  project: Project,
  databaseChangeLog: DatabaseChangeLog
) : HasTableDialog(project, databaseChangeLog) {
  override val tagName: String = "dropIndex"

  /**
   * This field is set in initFormBuilder and must not be read before the form is built.
   */
  private lateinit var indexField: JBTextField

  override fun initFormBuilder(formBuilder: FormBuilder) {
    super.initFormBuilder(formBuilder)

    indexField = JBTextField()
    formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("index.name"), indexField)
  }

  /**
   * The index name is trimmed and the table name is not, so " idx_a " is written as "idx_a".
   */
  override fun commitWithChangeSetNN(changeSet: ChangeSet) {
    val attributes = mutableMapOf<String, Any?>(
      "tableName" to tableField.text,
      "indexName" to indexField.text.trim()
    )
    // The two-argument form adds the schema under the helper's default attribute key.
    addSchemaAttribute(tableField, attributes)
    addSubTag(changeSet, tagName, attributes)
  }

  /**
   * The precondition trims the index name exactly as the commit does, so a padded entry still
   * matches the dropped index.
   */
  override fun createPreconditions(): XmlBuilder {
    return XmlBuilder.tag("preConditions") {
      subTag("indexExists",
        "schemaName" to getSchemaName(tableField),
        "tableName" to tableField.text,
        "indexName" to indexField.text.trim()
      )
    }
  }

  override fun getLiquibaseHelp() = "drop-index"
}
