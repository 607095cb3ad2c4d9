package com.intellij.jpa.jpb.model.ui

import com.intellij.ui.JBColor
import java.awt.Color
import java.awt.FlowLayout
import javax.swing.BoxLayout
import javax.swing.JPanel

/**
 * Lays its children out left to right, `gap` pixels apart, with no outer margin.
 */
open class HorizontalLayoutPanel @JvmOverloads constructor(gap: Int = 5) : JPanel(FlowLayout(FlowLayout.LEFT, gap, 0))

/**
 * Stacks its children top to bottom, each at its preferred height.
 */
open class VerticalLayoutPanel : JPanel() {
  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }
}

/**
 * The plug-in's own colours, each with a light and a dark variant.
 */
object JpbColor {
  /** Marks something just created, e.g. a new mapper in a list. */
  @JvmField
  val GREEN: Color = JBColor(Color(0x4D8B31), Color(0x629755))
}
