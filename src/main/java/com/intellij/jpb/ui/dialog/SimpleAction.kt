package com.intellij.jpb.ui.dialog

import com.intellij.openapi.ui.DialogWrapper
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/**
 * A dialog button that closes the dialog with its own exit code.
 */
class SimpleAction(private val dialog: DialogWrapper, caption: String, private val exitCode: Int) : AbstractAction(caption) {
  override fun actionPerformed(e: ActionEvent?) {
    dialog.close(exitCode)
  }
}
