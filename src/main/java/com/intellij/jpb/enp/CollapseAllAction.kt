/*
 * Toolbar action, available during indexing, that collapses every node of the references tree
 * popup it was built with, using the platform's standard collapse-all label and icon.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpb.ui.ReferencesTreePopup
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.UIBundle

class CollapseAllAction(private val treePopup: ReferencesTreePopup) :
  DumbAwareAction(UIBundle.message("tree.view.collapse.all.action.name"), null, AllIcons.Actions.Collapseall) {
  override fun actionPerformed(e: AnActionEvent) {
    treePopup.collapseAll()
  }
}
