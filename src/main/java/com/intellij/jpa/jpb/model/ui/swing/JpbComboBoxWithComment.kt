/*
 * Builds a list cell renderer that shows each item as a text on the left of one panel and a grey
 * comment on its right. renderer() creates a TextWithComment and sets its two providers in a
 * builder block. ItemWithCommentTextRenderer calls those providers for each cell it paints.
 */
package com.intellij.jpa.jpb.model.ui.swing

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.ListCellRenderer
import javax.swing.UIManager

/**
 * Combo-box items shown as a text with a grey comment after it (e.g. a class's simple name with its
 * package).
 */
object JpbComboBoxWithComment {
  class TextWithComment<T> {
    /**
     * The JvmName renames the generated property setter so it does not clash with the explicit
     * setTextProvider, which has the same JVM signature.
     */
    @set:JvmName("assignTextProvider")
    var textProvider: (T?) -> String = { it?.toString() ?: "" }

    @set:JvmName("assignCommentProvider")
    var commentProvider: (T?) -> String = { "" }

    fun setTextProvider(provider: (T?) -> String) {
      textProvider = provider
    }

    fun setCommentProvider(provider: (T?) -> String) {
      commentProvider = provider
    }
  }

  fun <T> renderer(init: TextWithComment<T>.() -> Unit): TextWithComment<T> = TextWithComment<T>().apply(init)

  class ItemWithCommentTextRenderer<T>(private val texts: TextWithComment<T>) : ListCellRenderer<T> {
    private val text = JLabel()
    private val comment = JLabel()
    private val panel = JPanel(BorderLayout()).apply {
      add(text, BorderLayout.WEST)
      add(comment, BorderLayout.EAST)
    }

    override fun getListCellRendererComponent(list: JList<out T>?, value: T?, index: Int, isSelected: Boolean,
                                              cellHasFocus: Boolean): Component {
      text.text = texts.textProvider(value)
      // The leading space keeps the comment apart from the text.
      comment.text = " " + texts.commentProvider(value)
      comment.foreground = UIManager.getColor("Label.disabledForeground")
      panel.background = if (isSelected) list?.selectionBackground else list?.background
      text.foreground = if (isSelected) list?.selectionForeground else list?.foreground
      return panel
    }
  }
}
