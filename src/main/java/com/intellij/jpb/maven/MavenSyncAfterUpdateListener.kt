/*
 * Refreshes the project's data sources after a Maven-run Flyway or Liquibase update, migrate or
 * clean goal ends, reacting to task-end events from the Maven task topic.
 */
package com.intellij.jpb.maven

import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.config.DataSourceUpdater
import com.intellij.jpb.maven.action.TaskExecutionDescriptor
import com.intellij.openapi.project.Project

class MavenSyncAfterUpdateListener(val project: Project) : MavenTaskListener {
    override fun taskStarted(goals: List<String>) {}

    override fun taskEnded(descriptor: TaskExecutionDescriptor) {
        // Skips runs reporting exit code -1 and non-Ultimate editions; any other exit code still
        // proceeds.
        if (descriptor.exitCode == -1 || !JpaUtils.isUltimate()) return
        // A goal matches when it has a plugin prefix and a listed suffix, e.g.
        // org.flywaydb:flyway-maven-plugin:migrate.
        val isUpdateTask = descriptor.goals.any {
            (it.startsWith("org.flywaydb:flyway-maven-plugin") || it.startsWith("org.liquibase:liquibase-maven-plugin"))
                    && UPDATE_TASKS_NAMES.any { taskName -> it.endsWith(taskName) }
        }
        if (isUpdateTask) {
            DataSourceUpdater.getInstance(project)?.updateDataSources()
        }
    }

    companion object {
        val UPDATE_TASKS_NAMES = listOf(":update", ":migrate", ":clean")
    }
}
