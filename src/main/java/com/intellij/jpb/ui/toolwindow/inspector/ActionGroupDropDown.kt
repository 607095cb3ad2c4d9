/*
 * A link-style drop-down that, when clicked, opens a popup menu built from the given action group
 * near the mouse. The listener is registered in init, so every click goes through showPopup, which
 * creates a new menu each time.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.component.DropDownAction
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.ui.components.labels.LinkListener
import javax.swing.JComponent

class ActionGroupDropDown(
    val actionGroup: ActionGroup,
    private val targetComponent: JComponent? = null,
    val place: String = "unknown"
) : DropDownAction(JpaBuddyBundle.message("ActionGroupDropDown.label"), null) {

    val listener: LinkListener<Void?> = LinkListener { source, _ ->
        showPopup(source)
    }

    init {
        setListener(listener, null)
    }

    private fun showPopup(source: Any) {
        val menu = ActionManager.getInstance().createActionPopupMenu(place, actionGroup)
        // Actions in the menu run against the explicit target when one was passed in, otherwise
        // against the clicked component; both casts expect the click source to be a JComponent.
        val targetComponent = targetComponent ?: source as JComponent
        menu.setTargetComponent(targetComponent)
        val component = source as JComponent
        // The menu opens at the mouse x and half the component's height below the mouse y.
        menu.component.show(
            source,
            component.mousePosition.x,
            component.mousePosition.y + source.height / 2
        )
    }
}
