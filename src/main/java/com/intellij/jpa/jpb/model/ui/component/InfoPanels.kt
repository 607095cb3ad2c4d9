package com.intellij.jpa.jpb.model.ui.component

import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.Disposable
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JPanel
import javax.swing.SwingConstants
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

/**
 * A read-only HTML text whose links go to the hyperlink listener, if one is given.
 */
class TextInfoPane @JvmOverloads constructor(text: String, hyperlinkListener: HyperlinkListener? = null) : JEditorPane("text/html", text) {
  init {
    isEditable = false
    isOpaque = false
    border = null
    hyperlinkListener?.let { addHyperlinkListener(it) }
  }
}

/**
 * Opens a clicked link in the browser.
 */
class UrlClickListener : HyperlinkListener {
  override fun hyperlinkUpdate(e: HyperlinkEvent) {
    if (e.eventType == HyperlinkEvent.EventType.ACTIVATED) {
      (e.url?.toExternalForm() ?: e.description)?.let { BrowserUtil.browse(it) }
    }
  }
}

/**
 * An information icon followed by the text pane.
 */
open class InfoWithIconPanel(protected val textPanel: TextInfoPane) : JPanel(BorderLayout(8, 0)) {
  init {
    add(JBLabel(AllIcons.General.Information).apply { verticalAlignment = SwingConstants.TOP }, BorderLayout.WEST)
    add(textPanel, BorderLayout.CENTER)
    border = JBUI.Borders.empty(4)
  }

  fun setText(text: String) {
    textPanel.text = text
  }
}

/**
 * A component with a grey help text under it.
 */
class BottomLabeledHelpPanel(component: JComponent, helpText: String) : JPanel(BorderLayout()) {
  init {
    add(component, BorderLayout.CENTER)
    add(JBLabel(helpText).apply {
      foreground = UIUtil.getContextHelpForeground()
      UIUtil.applyStyle(UIUtil.ComponentStyle.SMALL, this)
    }, BorderLayout.SOUTH)
  }
}

/**
 * A red message with an error icon.
 */
class ErrorLabel(text: String) : JBLabel(text, AllIcons.General.Error, SwingConstants.LEFT) {
  init {
    foreground = UIUtil.getErrorForeground()
  }
}

/**
 * The content of a designer tool window (palette, inspector); disposed with the tool window.
 */
abstract class DesignerPanelContent : JPanel(BorderLayout()), Disposable {
  override fun dispose() {
  }
}
