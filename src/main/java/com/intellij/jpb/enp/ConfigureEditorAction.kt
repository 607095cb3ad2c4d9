/*
 * Opens the settings dialog at the designers configurable, found by its display name, for the
 * project of the triggering event.
 */
package com.intellij.jpb.enp

import com.intellij.jpb.ui.settings.JpaDesignersConfigurable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.util.NlsActions
import javax.swing.Icon

open class ConfigureEditorAction : AnAction {
  constructor() : super()

  /**
   * Lets a caller supply the action's text and icon, with the description left null.
   */
  @Suppress("unused")
  constructor(@NlsActions.ActionText text: String, icon: Icon) : super(text, null, icon)

  override fun actionPerformed(e: AnActionEvent) {
    ShowSettingsUtil.getInstance().showSettingsDialog(e.project, JpaDesignersConfigurable.DISPLAY_NAME)
  }
}
