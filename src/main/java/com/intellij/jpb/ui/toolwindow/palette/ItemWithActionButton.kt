/*
 * Contract for palette items that carry a button, supplying the action it runs and the icon, id
 * and text shown for it.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import javax.swing.Icon

interface ItemWithActionButton {
    fun getButtonAction(): SFieldWithActions.FieldAction
    fun getButtonIcon(): Icon
    fun getActionId(): String
    fun getActionDescription(): String
}
