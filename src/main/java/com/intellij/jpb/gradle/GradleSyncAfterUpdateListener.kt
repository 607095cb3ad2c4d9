/*
 * Refreshes the project's data sources after a successful external system task run that executed
 * :update, :flywayMigrate or :flywayClean. onTaskOutput collects the task names printed in each
 * run's output under its task id, and onSuccess or onFailure removes that entry; on success a
 * refresh goes onto a merging queue so bursts collapse into one. Nothing is recorded or triggered
 * unless JpaUtils.isUltimate() is true.
 */
package com.intellij.jpb.gradle

import com.intellij.jpa.jpb.model.core.ParentDisposable
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.config.DataSourceUpdater
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.project.Project
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update

class GradleSyncAfterUpdateListener(val project: Project) : ExternalSystemTaskNotificationListener {
    /**
     * Waits 700 ms and runs on the dispatch thread; updates with the same identity queued within
     * that window merge, so several successful runs close together cause one updateDataSources
     * call.
     */
    private val mergingQueue = MergingUpdateQueue(
        QUEUE_NAME,
        700,
        true,
        null,
        ParentDisposable.getInstance(project),
        null,
        true
    )
    val idToTaskNames = mutableMapOf<Long, MutableList<String>>()

    companion object {

        val UPDATE_TASKS_NAMES = listOf(":update", ":flywayMigrate", ":flywayClean")
        private const val QUEUE_NAME = "GradleSyncAfterUpdateListenerUpdateDatabasesQueue"
    }

    override fun onSuccess(id: ExternalSystemTaskId) {
        if (!JpaUtils.isUltimate()) return

        val taskNames = idToTaskNames.remove(id.id) ?: return
        // Names must match exactly: ":update" triggers, ":app:update" does not.
        val shouldTrigger = taskNames.any { UPDATE_TASKS_NAMES.contains(it) }
        if (!shouldTrigger) return

        mergingQueue.queue(object : Update("update_databases") {
            override fun run() {
                DataSourceUpdater.getInstance(project)?.updateDataSources()
            }
        })
    }

    override fun onFailure(id: ExternalSystemTaskId, e: Exception) {
        idToTaskNames.remove(id.id)
    }

    /**
     * Any output line creates an empty entry for the id, even if no task line follows; for example
     * "> Task :flywayMigrate" loses its six-character prefix and is stored as ":flywayMigrate".
     */
    override fun onTaskOutput(id: ExternalSystemTaskId, text: String, stdOut: Boolean) {
        if (!JpaUtils.isUltimate()) return

        // Lines like "> Task :name" are recorded without the "> Task" prefix
        (idToTaskNames[id.id]
            ?: mutableListOf<String>().also { idToTaskNames[id.id] = it })
            .takeIf { text.trim().startsWith("> Task") }
            ?.add(text.trim().substring(6).trim())
    }
}
