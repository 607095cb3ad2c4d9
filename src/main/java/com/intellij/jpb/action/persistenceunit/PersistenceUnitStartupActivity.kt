/*
 * Runs at project open and does nothing unless the project is a JPA project. For JPA projects it
 * tags the project with the "jpab" project type and turns off accessor renaming once per project
 * config. Until the default unit is recorded, it also subscribes to module root changes. Each
 * change schedules a background, smart-mode lookup of the default persistence unit. When a unit is
 * found, a notification with a settings action is shown, the flag is stored and the subscription's
 * disposable is disposed, which ends further lookups.
 */
package com.intellij.jpb.action.persistenceunit

import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.core.ParentDisposable
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.ui.entity.PersistenceUnitEditorDialog
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectType
import com.intellij.openapi.project.ProjectTypeService
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupManager
import com.intellij.openapi.util.Disposer
import com.intellij.refactoring.JavaRefactoringSettings
import com.intellij.util.concurrency.AppExecutorUtil
import org.jetbrains.concurrency.CancellablePromise

import kotlinx.coroutines.CoroutineScope

class PersistenceUnitStartupActivity(parentScope: CoroutineScope) : ProjectActivity, ModuleRootListener {

    companion object {
        val JPAB_PROJECT_TYPE: ProjectType = ProjectType.create("jpab")
    }

    override suspend fun execute(project: Project) {
        if (JpaUtils.isJpaProject(project, null) == false) {
            return
        }

        ProjectTypeService.setProjectType(project, JPAB_PROJECT_TYPE)
        val projectConfig = JpaBuddyIdeaProjectConfig.getInstance(project)

        // The listener is registered on every open while the flag is false; its disposable is a
        // child of ParentDisposable, so the subscription ends with that parent or earlier when a
        // unit is found.
        if (!projectConfig.defaultUnitInitialized) {

            val disposable = Disposer.newDisposable(
                ParentDisposable.getInstance(project), "PersistenceUnitStartupActivity"
            )
            project.messageBus.connect(disposable).subscribe(ModuleRootListener.TOPIC, object : ModuleRootListener {
                override fun rootsChanged(event: ModuleRootEvent) {
                    // Each roots change starts a new lookup; coalescing below merges bursts of
                    // these into one.
                    initDefaultPersistenceUnit(project, disposable)
                }
            })
        }
        // The renamerInitialized flag makes this a one-time change, so if the user turns accessor
        // renaming back on later, it is not overwritten on the next open.
        if (!projectConfig.renamerInitialized) {
            val refactoringSettings = JavaRefactoringSettings.getInstance()
            refactoringSettings.setRenameAccessors(false)
            projectConfig.renamerInitialized = true
        }
    }

    /**
     * Skips uninitialized or disposed projects and defers the real work until the project is fully
     * opened; disposal is checked again because the callback can run much later.
     */
    fun initDefaultPersistenceUnit(project: Project, disposable: Disposable) {
        if (!project.isInitialized || project.isDisposed) {
            return
        }
        StartupManager.getInstance(project).runAfterOpened {
            if (!project.isDisposed) {
                initDefaultPersistenceUnit1(project, disposable)
            }
        }
    }

    private fun initDefaultPersistenceUnit1(project: Project, disposable: Disposable) {
        // Holds the submitted operation so the read action can cancel itself
        var nonBlockingOperation: CancellablePromise<PersistenceUnit?>? = null
        // The variable is assigned before the computation runs, so the lambda can cancel its own
        // promise; cancelling skips the UI step, and returning null covers the rest of the path.
        nonBlockingOperation = nonBlocking {
            if (!JpaUtils.isJpaProject(project, null)) {
                nonBlockingOperation?.cancel()
                return@nonBlocking null
            }
            PersistenceUnitLoader.getInstance(project).getDefaultPersistenceUnit()
        }.coalesceBy(project, this).inSmartMode(project).finishOnUiThread(ModalityState.any()) {
            val projectConfig = JpaBuddyIdeaProjectConfig.getInstance(project)
            // Notifies when the flag is still unset and a default unit was found. Without a unit
            // the setup waits for a later roots change.
            if (!projectConfig.defaultUnitInitialized && it != null) {
                // The notification's action opens the editor on the unit just found.
                val action = object : NotificationAction(JpaBuddyBundle.message("project.persistenceUnit.changeSettings")) {
                    override fun actionPerformed(e: AnActionEvent, notification: Notification) {
                        PersistenceUnitEditorDialog(project, it).show()
                    }

                }
                HNotificationManager.getInstance(project).showNotification(
                    JpaBuddyBundle.message("project.persistenceUnit.caption"), null,
                    JpaBuddyBundle.message("project.persistenceUnit.initialized"),
                    NotificationType.INFORMATION, true, action
                )
                // Setting the flag before disposing means later opens skip the subscription.
                // Disposing removes the roots listener, so no further lookups are scheduled.
                projectConfig.defaultUnitInitialized = true
                Disposer.dispose(disposable)
            }
        }.submit(AppExecutorUtil.getAppExecutorService())
    }
}
