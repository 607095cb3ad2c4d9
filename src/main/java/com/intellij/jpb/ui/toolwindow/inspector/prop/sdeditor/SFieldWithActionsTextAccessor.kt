package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import com.intellij.ui.EditorTextField
import com.intellij.ui.TextAccessor
import javax.swing.JComponent
import javax.swing.text.JTextComponent

/**
 * A field with action buttons whose text is the field's text, so it can serve as a text editor's
 * component.
 */
class SFieldWithActionsTextAccessor<T : JComponent>(component: JComponent, actions: Array<SFieldWithActions.FieldAction>) :
  SFieldWithActions<T>(@Suppress("UNCHECKED_CAST") (component as T)), TextAccessor {

  init {
    actions.forEach { addAction(it) }
  }

  override fun getText(): String = when (val f = field) {
    is EditorTextField -> f.text
    is TextAccessor -> f.text ?: ""
    is JTextComponent -> f.text
    else -> ""
  }

  override fun setText(text: String?) {
    when (val f = field) {
      is EditorTextField -> f.text = text ?: ""
      is TextAccessor -> f.text = text ?: ""
      is JTextComponent -> f.text = text ?: ""
    }
  }
}
