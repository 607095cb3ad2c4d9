/*
 * Extension helpers that find tool window content by component type. One returns the first
 * matching content with its typed component; the other only checks and returns false when no
 * content manager exists yet.
 */
@file:JvmName("JpaToolWindowManagerKt")

package com.intellij.jpb.ui.toolwindow

import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.content.Content

inline fun <reified R> ToolWindow.getToolWindowContent(): Pair<Content, R>? {
    return contentManager.contents.asSequence().mapNotNull { content ->
        val component = content.component
        if (component is R) content to component else null
    }.firstOrNull()
}

inline fun <reified R> ToolWindow.hasToolWindowContent(): Boolean {
    val contents = this.contentManagerIfCreated?.contents ?: return false
    return contents.any { it.component is R }
}
