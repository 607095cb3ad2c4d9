package com.intellij.jpa.jpb.model.ui.component

import net.miginfocom.layout.CC
import net.miginfocom.layout.LC
import net.miginfocom.swing.MigLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * A settings form: labelled rows, each component filling the rest of its row, plus rows of their own.
 */
class StudioForm : JPanel(MigLayout(LC().insets("0").fillX().hideMode(3))) {
  fun addLabeledComponent(label: String, component: JComponent) {
    add(JLabel(label).apply { labelFor = component }, CC().alignY("top"))
    add(component, CC().growX().pushX().wrap())
  }

  fun addComponent(component: JComponent) {
    add(component, CC().spanX().growX().wrap())
  }
}
