/*
 * Shows a text in one label styled as a link and exposes that text through TextAccessor, so
 * callers can read and write it like a field's text.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.ui.TextAccessor
import java.awt.BorderLayout
import java.awt.Cursor
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.UIManager

/**
 * A text shown like a link; a click runs [onClick].
 */
class TextLinkField(private val onClick: () -> Unit) : JPanel(BorderLayout()), TextAccessor {
  private val label = JLabel()

  init {
    // Keeps the label's default color when the look and feel defines no link color.
    label.foreground = UIManager.getColor("Component.linkColor") ?: label.foreground
    label.cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    label.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        onClick()
      }
    })
    add(label, BorderLayout.CENTER)
  }

  /**
   * A null label text reads as an empty string.
   */
  override fun getText(): String = label.text ?: ""

  override fun setText(text: String?) {
    label.text = text
  }
}
