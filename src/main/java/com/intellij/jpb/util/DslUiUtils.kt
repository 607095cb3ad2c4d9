/*
 * Provides layout helpers for dialogs. They turn pixel gaps into MigLayout UnitValue and BoundSize
 * objects, set a DialogPanel's hide mode, and place a field next to a context-help icon whose link
 * opens a help URL.
 */
package com.intellij.jpb.util

import com.intellij.ide.BrowserUtil
import com.intellij.ide.TooltipTitle
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.ContextHelpLabel
import com.intellij.ui.layout.migLayout.patched.MigLayout
import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.JComponent
import net.miginfocom.layout.BoundSize
import net.miginfocom.layout.UnitValue

/**
 * Sets the hide mode of the panel's layout constraints; only has an effect if the panel uses MigLayout.
 */
fun DialogPanel.hideMode(hideMode: Int): DialogPanel {
    (layout as? MigLayout)?.layoutConstraints?.hideMode(hideMode)
    return this
}

/**
 * The same pixel value is used as both minimum and preferred size, with no maximum set; for
 * example, 8 gives a gap whose minimum and preferred size are both 8 px.
 */
fun gapToBoundSize(value: Int, isHorizontal: Boolean): BoundSize {
    val unitValue = createUnitValue(value, isHorizontal)
    return BoundSize(
        unitValue,
        unitValue,
        null,
        false,
        null,
    )
}

/**
 * Builds a pixel UnitValue from an integer, converted to a float; isHorizontal tells MigLayout
 * which axis the value belongs to.
 */
fun createUnitValue(
    value: Int,
    isHorizontal: Boolean,
): UnitValue =
    UnitValue(
        value.toFloat(),
        "px",
        isHorizontal,
        100,
        null,
    )

fun wrapToHelpPanel(
    field: JComponent,
    @TooltipTitle title: String,
    @NlsContexts.Tooltip description: String,
    helpUrl: String
): JComponent {
    // The gaps are 10 px horizontal and 4 px vertical; the field goes in the center, so it takes
    // the extra width and the help icon sits at its right edge.
    return BorderLayoutPanel(10, 4).apply {
        addToCenter(field)
        // The link text comes from the "learn.more" bundle entry; clicking the link opens helpUrl
        // in the browser.
        addToRight(ContextHelpLabel.createWithLink(title, description, JpaModelBundle.message("learn.more")) { BrowserUtil.browse(helpUrl) })
    }
}
