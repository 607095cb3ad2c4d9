/*
 * Lets the user choose between declaring a new id and using existing attributes, through two
 * grouped radio buttons and a shared action link. Selecting a radio runs its optional callback,
 * switches the link text and enables the link only if a handler exists for that mode. A click on
 * the link goes to the new-id or existing-id handler, depending on which radio is selected at that
 * moment.
 */
package com.intellij.jpb.ui.entity

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle.message
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBRadioButton
import java.awt.event.ActionEvent
import java.awt.event.ItemEvent
import javax.swing.ButtonGroup

class IdPanel(
  private val newIdSelectAction: (() -> Unit)? = null,
  private val existingIdSelectAction: (() -> Unit)? = null,
  private val newIdActionLink: ((ActionEvent) -> Unit)? = null,
  private val existingIdActionLink: ((ActionEvent) -> Unit)? = null
) : StudioMigPanel() {

  val existingIdRadio = JBRadioButton(message("from.existing.attributes"))
  val newIdRadio = JBRadioButton(message("declare.new"))

  val idActionLink: ActionLink

  init {
    removeAll()
    ButtonGroup().let {
      it.add(newIdRadio)
      it.add(existingIdRadio)
    }
    // This is set before the listeners are attached, so the existing-id select callback does not
    // run during construction, and the link's text and enabled state are only updated by later
    // radio changes.
    existingIdRadio.isSelected = true

    idActionLink = ActionLink(existingIdDefaultText) {
      if (newIdRadio.isSelected) {
        newIdActionLink?.invoke(it)
      }
      else {
        existingIdActionLink?.invoke(it)
      }
    }
    // The link stays visible while disabled instead of being hidden.
    idActionLink.isAutoHideOnDisable = false
    newIdRadio.addItemListener { e ->
      if (e.stateChange == ItemEvent.SELECTED) {
        newIdSelectAction?.invoke()
        idActionLink.text = newIdDefaultText
        // With no handler for the chosen mode, the link shows its text but cannot be clicked.
        idActionLink.isEnabled = newIdActionLink != null
      }
    }
    existingIdRadio.addItemListener { e ->
      if (e.stateChange == ItemEvent.SELECTED) {
        existingIdSelectAction?.invoke()
        idActionLink.text = existingIdDefaultText
        idActionLink.isEnabled = existingIdActionLink != null
      }
    }
    this.add(newIdRadio)
    this.add(existingIdRadio)
    this.add(idActionLink)
  }

  companion object {
    val existingIdDefaultText = message("select.id.attributes")
    @NlsSafe
    const val newIdDefaultText = "id"
  }
}
