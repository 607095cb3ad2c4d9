/*
 * Shows a dialog with one button per UserAction plus a cancel button, then maps the exit code back
 * to a CustomAction. Each button is given its own number, counted from just past CANCEL_EXIT_CODE.
 * showAndGetResultAction reads the exit code only after show() returns.
 */
package com.intellij.jpb.ui.dialog

import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.Component
import javax.swing.Action

abstract class CustomActionsDialog(
  project: Project? = null,
  parentComponent: Component? = null,
  canBeParent: Boolean = true,
  ideModalityType: DialogWrapper.IdeModalityType = DialogWrapper.IdeModalityType.IDE,
  private val actions: List<UserAction>,
) : HDialogWrapper(project, parentComponent, canBeParent, ideModalityType) {
  override fun createActions(): Array<Action> {
    return (actions.mapIndexed { index, item ->
      SimpleAction(this, item.caption, CANCEL_EXIT_CODE + 1 + index).apply {
        if (index == 0) {
          putValue(DialogWrapper.DEFAULT_ACTION, true)
        }
      }
    } + cancelAction).toTypedArray()
  }

  fun showAndGetResultAction(): CustomAction {
    show()
    return resultAction
  }

  private val resultAction: CustomAction
    get() = when (exitCode) {
      CANCEL_EXIT_CODE -> CancelAction
      else -> actions[exitCode - CANCEL_EXIT_CODE - 1]
    }
}
