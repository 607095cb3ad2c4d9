/*
 * Builds a combo box whose list mixes selectable EntryModel entries with captioned Separator rows.
 * The constructor installs a model that refuses to select separators and a renderer that draws
 * separators as a titled line and other entries as presentable text plus optional grey secondary
 * text.
 */
package com.intellij.jpb.ui

import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SeparatorWithText
import com.intellij.ui.SimpleTextAttributes
import java.awt.Component
import javax.swing.DefaultComboBoxModel
import javax.swing.JList

abstract class ComboBoxWithSeparators<T> : ComboBox<EntryModel<T>>() {
  init {
    model = MyComboBoxModel<T>()
    renderer = MyListCellRenderer()
    setSwingPopup(false)
  }

  inner class Separator(@NlsContexts.Separator val text: String) : EntryModel<T>(null) {
    override val presentableText: String
      get() = text

    /**
     * Returns an empty string, while presentableText still exposes the caption.
     */
    override fun toString() = ""
  }

  private inner class MyComboBoxModel<T> : DefaultComboBoxModel<EntryModel<T>>() {
    // Separators are not selectable
    override fun setSelectedItem(anObject: Any?) {
      // Choosing a Separator is silently ignored and the previous selection stays; null and
      // ordinary entries go to the default model.
      if (anObject !is ComboBoxWithSeparators<*>.Separator) {
        super.setSelectedItem(anObject)
      }
    }
  }

  open inner class MyListCellRenderer : ColoredListCellRenderer<EntryModel<T>>() {
    private val separator = SeparatorWithText()

    override fun getListCellRendererComponent(list: JList<out EntryModel<T>>?,
                                              value: EntryModel<T>?,
                                              index: Int,
                                              selected: Boolean,
                                              hasFocus: Boolean): Component {
      // One SeparatorWithText instance is reused for every separator row, and only its caption
      // changes on each call.
      if (value is Separator) {
        separator.setCaption(value.text)
        return separator
      }
      return super.getListCellRendererComponent(list, value, index, selected, hasFocus)
    }

    override fun customizeCellRenderer(list: JList<out EntryModel<T>>, value: EntryModel<T>?, index: Int, selected: Boolean, hasFocus: Boolean) {
      value?.let {
        append(it.presentableText)
        val secondaryText = it.secondaryText
        // The default empty secondary text adds nothing; anything else is appended after a space
        // in grey.
        if (secondaryText.isNotEmpty()) {
          append(" $secondaryText", SimpleTextAttributes.GRAY_ATTRIBUTES)
        }
      }
    }
  }
}
