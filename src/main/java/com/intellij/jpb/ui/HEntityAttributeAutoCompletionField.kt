/*
 * Pairs a completion text field for attributes of the entity named by entityFqn with a browse
 * button that opens the attribute tree dialog. Text reads and writes pass straight to the inner
 * field, and writing null stores an empty string.
 */
package com.intellij.jpb.ui

import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.STextFieldWithCompletion
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.ui.TextAccessor

class HEntityAttributeAutoCompletionField(val project: Project, val entityFqn: String,
                                          showHint: Boolean,
                                          showAttributesRelatedEntities: Boolean)
  : ComponentWithBrowseButton<STextFieldWithCompletion>(
  TextFieldWithCompletionWithTopBorder(project, entityFqn, showHint), null), TextAccessor {

  init {
    addActionListener(HBrowseAttributePathListener(project, this, showAttributesRelatedEntities))
    // An edit that leaves leading or trailing whitespace is followed by a deferred rewrite with
    // the trimmed text. That rewrite triggers this listener again, but by then there is nothing
    // left to trim.
    childComponent.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        val text = event.document.text
        val trimmedText = text.trim()
        if (text != trimmedText) {
          ApplicationManager.getApplication().invokeLater {
            childComponent.text = trimmedText
          }
        }
      }
    })
  }

  override fun setText(text: String?) {
    childComponent.text = text.orEmpty()
  }

  override fun getText(): String = childComponent.text

  val document: Document
    get() = childComponent.document
}
