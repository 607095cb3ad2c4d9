/*
 * The tool window starts unavailable and gets no content here. When content creation is requested,
 * a non-blocking read action runs in smart mode to decide whether it must stay hidden. That
 * happens in unit test mode or when the project is not a JPA project. The UI thread then marks it
 * unavailable. coalesceBy(this) merges repeated submissions from the same factory.
 */
package com.intellij.jpb.ui.toolwindow

import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.util.concurrency.AppExecutorUtil

class JpaStructureToolWindowFactory : ToolWindowFactory {
    override fun shouldBeAvailable(project: Project): Boolean {
        return false
    }

    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        ReadAction.nonBlocking<Boolean> {
            @Suppress("TestOnlyProblems")
            ApplicationManager.getApplication().isUnitTestMode || !JpaUtils.isJpaProject(project, null)
        }
            .coalesceBy(this)
            .inSmartMode(project)
            .finishOnUiThread(ModalityState.any()) {
                if (it) {
                    toolWindow.setAvailable(false)
                }
            }
            .submit(AppExecutorUtil.getAppExecutorService())
    }
}
