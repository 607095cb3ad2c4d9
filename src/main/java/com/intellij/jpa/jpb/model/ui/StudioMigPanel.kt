package com.intellij.jpa.jpb.model.ui

import net.miginfocom.layout.AC
import net.miginfocom.layout.LC
import net.miginfocom.swing.MigLayout
import javax.swing.JPanel

/**
 * A panel laid out by [StudioMigLayout]. Without constraints it has no outer insets and hides
 * invisible children completely (hide mode 3), so showing or hiding a row reflows the form.
 */
open class StudioMigPanel @JvmOverloads constructor(
  constraints: LC = LC().insets("0px").hideMode(3),
  colConstraints: AC = AC(),
  rowConstraints: AC = AC()
) : JPanel(StudioMigLayout(constraints, colConstraints, rowConstraints)) {
  /** Keeps the panel at least this wide. */
  fun withMinimumWidth(width: Int): StudioMigPanel {
    minimumSize = java.awt.Dimension(width, minimumSize.height)
    return this
  }

  /** Makes the panel prefer this width. */
  fun withPreferredWidth(width: Int): StudioMigPanel {
    preferredSize = java.awt.Dimension(width, preferredSize.height)
    return this
  }
}

/**
 * The MigLayout the forms use: layout, column and row constraints given as objects.
 */
class StudioMigLayout @JvmOverloads constructor(
  layoutConstraints: LC = LC(),
  colConstraints: AC = AC(),
  rowConstraints: AC = AC()
) : MigLayout(layoutConstraints, colConstraints, rowConstraints)
