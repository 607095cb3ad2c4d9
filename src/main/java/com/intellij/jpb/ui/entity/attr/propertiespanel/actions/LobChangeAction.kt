/*
 * Runs on each change of the lob flag and overwrites length every time, so a custom length is lost
 * whenever lob is toggled.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

/**
 * {@code Lob = false}  => {@code Length = 255}
 * {@code Lob = true}  => {@code Length = Unlimited}
 */
class LobChangeAction(val props: JpaAttributeForm) : PropertyAction {
  override fun fire(propertyId: String) {
    val lob = props.getPropertyValue("lob") as Boolean
    val lengthValue: String = if (lob) "Unlimited" else "255"

    props.setPropertyValue("length", lengthValue)
    props.setEnabledField("length", !lob)
  }
}
