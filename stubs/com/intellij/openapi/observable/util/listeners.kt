// Stand-in for the IntelliJ Platform's listener helpers (com.intellij.openapi.observable.util):
// short forms to react to item, state and text changes of Swing components.
package com.intellij.openapi.observable.util

import java.awt.ItemSelectable
import java.awt.event.ItemEvent
import javax.swing.JComboBox
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.Document

/** Runs on every change of the selection state (selected and deselected). */
fun <S : ItemSelectable> S.whenStateChanged(listener: (ItemEvent) -> Unit): S {
  addItemListener { listener(it) }
  return this
}

/** Runs with the newly selected item. */
@Suppress("UNCHECKED_CAST")
fun <T, C : JComboBox<T>> C.whenItemSelected(listener: (T) -> Unit): C {
  addItemListener { if (it.stateChange == ItemEvent.SELECTED) listener(it.item as T) }
  return this
}

/** Runs with the item the user selected. */
fun <T, C : JComboBox<T>> C.whenItemSelectedFromUi(listener: (T) -> Unit): C = whenItemSelected(listener)

/** Runs on every change of the document's text. */
fun Document.whenTextChanged(listener: (DocumentEvent) -> Unit) {
  addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = listener(e)
    override fun removeUpdate(e: DocumentEvent) = listener(e)
    override fun changedUpdate(e: DocumentEvent) = listener(e)
  })
}
