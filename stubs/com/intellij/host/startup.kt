// Part of the stand-in host (no platform counterpart by this name): runs a project's start-up
// activity to its end, as the host opens the project.
@file:JvmName("StartupRunner")

package com.intellij.host

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.runBlocking

fun runActivity(activity: ProjectActivity, project: Project) {
    runBlocking { activity.execute(project) }
}
