/*
 * Finds content tabs in a tool window whose components are a StructurePanel or a JpaDesignerPanel.
 * Each lookup scans the content manager's contents in order and returns the first match paired
 * with its Content, or null when none matches.
 */
package com.intellij.jpb.ui.toolwindow

import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.content.Content

class JpaToolWindowWrapper(
    val toolWindow: ToolWindow,
    val structureToolWindow: ToolWindow?,
) {

    fun getStructureContentUnified(): Pair<Content, StructurePanel>? {
        return toolWindow.contentManager.contents.asSequence().mapNotNull {
            val component = it.component
            if (component is StructurePanel) it to component else null
        }.firstOrNull()
    }

    /**
     * Searches the main tool window first and falls back to structureToolWindow only when nothing
     * matches there; the result is null when structureToolWindow is null.
     */
    fun getStructureContentAnywhere(): Pair<Content, StructurePanel>? {
        val fromJpa = toolWindow.contentManager.contents.asSequence().mapNotNull {
            val component = it.component
            if (component is StructurePanel) it to component else null
        }.firstOrNull()
        return fromJpa ?: structureToolWindow?.contentManager?.contents?.asSequence()?.mapNotNull {
            val component = it.component
            if (component is StructurePanel) it to component else null
        }?.firstOrNull()
    }

    fun getDesignerContent(): Pair<Content, JpaDesignerPanel>? {
        return toolWindow.contentManager.contents.asSequence().mapNotNull {
            val component = it.component
            if (component is JpaDesignerPanel) it to component else null
        }.firstOrNull()
    }

    /**
     * Reads contentManagerIfCreated so the check never forces the content manager to be created,
     * and yields false when it does not exist yet.
     */
    val hasDesignerContent: Boolean
        get() = toolWindow.contentManagerIfCreated?.contents?.any { it.component is JpaDesignerPanel } ?: false

    val designerPanel: JpaDesignerPanel?
        get() = getDesignerContent()?.second
}
