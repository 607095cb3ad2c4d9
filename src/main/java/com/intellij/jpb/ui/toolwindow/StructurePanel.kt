/*
 * Base for toolbar-style tool window panels whose subclasses supply an HProjectViewPane.
 */
package com.intellij.jpb.ui.toolwindow

import com.intellij.jpb.ui.structure.HProjectViewPane
import com.intellij.openapi.ui.SimpleToolWindowPanel

abstract class StructurePanel : SimpleToolWindowPanel(true, true) {
    abstract val projectViewPane: HProjectViewPane
}
