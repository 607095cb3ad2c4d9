/*
 * Checks in the background, under a read action, whether the project uses JPA; if so, and not in
 * unit tests, it sets up the JPA tool window and repeats this on every module root change. Each
 * setup waits until the project is opened, then reads the tool window's content manager on the
 * EDT.
 */
package com.intellij.jpb.ui.toolwindow

import com.intellij.jpa.jpb.model.core.ParentDisposable
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.DumbAwareRunnable
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Inits toolwindow for JPA projects
 *
 */
class ToolWindowStartupActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
        val isJpaProject =
            withContext(Dispatchers.Default) {
                readAction {
                    JpaUtils.isJpaProject(project, null)
                }
            }

        if (isJpaProject && !ApplicationManager.getApplication().isUnitTestMode) {
            initToolWindow(project)

            // reinit toolwindow when project changed
            val connection = project.messageBus.connect(ParentDisposable.getInstance(project))
            // The connection is tied to the project's ParentDisposable, so the listener lives
            // until that is disposed.
            connection.subscribe(ModuleRootListener.TOPIC, object : ModuleRootListener {
                override fun rootsChanged(event: ModuleRootEvent) {
                    initToolWindow(project)
                }
            })
        }
    }

    @Suppress("UnstableApiUsage")
    private fun initToolWindow(project: Project) {
        // DumbAwareRunnable lets the deferred work run during indexing.
        StartupManager.getInstance(project).runAfterOpened(DumbAwareRunnable {
            val mgr = JpaToolWindowManager.getInstance(project)
            mgr.childContext("toolWindowStartupActivity").launch {
                withContext(Dispatchers.EDT) {
                    // The result is discarded; only the lookup and content manager access on the
                    // EDT take effect.
                    JpaToolWindowManager.getToolWindow(project)?.toolWindow?.contentManager
                }
            }
        })
    }
}
