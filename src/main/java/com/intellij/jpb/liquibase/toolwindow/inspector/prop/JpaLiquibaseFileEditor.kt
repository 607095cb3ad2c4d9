/*
 * Text-field editor for Liquibase file values, built on an auto-completion field. When a property
 * is set, the base class binds it first. Then, for Liquibase items whose completion provider is a
 * file provider, the provider receives the edited item's XML tag.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseFileAutoCompletionField
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseFileCompletionProvider
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.TextFieldEditor
import com.intellij.openapi.project.Project

class JpaLiquibaseFileEditor(project: Project) : TextFieldEditor<LiquibaseFileAutoCompletionField>(project) {
  override fun createEditorComponent(): LiquibaseFileAutoCompletionField {
    return LiquibaseFileAutoCompletionField(project, null, true)
  }

  override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
    super.setProperty(propertyItem)
    if (propertyItem !is LiquibaseItem<*>) return
    val provider = editorComponent.provider
    if (provider is LiquibaseFileCompletionProvider) {
      // Assumes the model of a LiquibaseItem is a LiquibaseXmlTagInspectorModel; any other model
      // makes this cast fail.
      provider.setXmlTag((propertyItem.model as LiquibaseXmlTagInspectorModel).tag)
    }
  }

}
