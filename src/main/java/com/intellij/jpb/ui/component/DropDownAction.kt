package com.intellij.jpb.ui.component

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.components.labels.LinkListener
import javax.swing.Icon
import javax.swing.JComponent

/**
 * A toolbar action drawn as a drop-down link with a text and an icon; a click goes to the listener
 * set with [setListener].
 */
abstract class DropDownAction(text: String, icon: Icon?) : AnAction(text, null, icon), CustomComponentAction {
  private val link = LinkLabel<Any?>(text, icon)

  fun <T> setListener(listener: LinkListener<T>, linkData: T) {
    @Suppress("UNCHECKED_CAST")
    link.setListener(listener as LinkListener<Any?>, linkData)
  }

  override fun createCustomComponent(presentation: Presentation, place: String): JComponent = link

  /** A click on the link does the work; the action itself does nothing. */
  override fun actionPerformed(e: AnActionEvent) {
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}
