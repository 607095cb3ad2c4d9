package com.intellij.jpb.ui.toolwindow

import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory

/**
 * The main JPA tool window (id from JpaToolWindowManager.toolWindowId): its Structure and Designer tabs
 * are built by the project's [JpaToolWindowManager].
 */
class JpaToolWindowFactory : ToolWindowFactory, DumbAware {
    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        JpaToolWindowManager.getInstance(project).createToolWindowContent(toolWindow)
    }
}
