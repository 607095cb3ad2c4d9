/*
 * Registers a listener for each opened project that watches external system task progress, so data
 * sources can be refreshed after Gradle database tasks.
 */
package com.intellij.jpb.gradle

import com.intellij.jpa.jpb.model.core.ParentDisposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.externalSystem.service.notification.ExternalSystemProgressNotificationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.CoroutineScope

class GradleStartupActivity(val scope: CoroutineScope) : ProjectActivity {

    init {
        // Throwing this from the constructor makes the platform skip the activity in unit-test
        // mode, so tests never get the listener.
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create()
        }
    }

    override suspend fun execute(project: Project) {
        val listener = GradleSyncAfterUpdateListener(project)
        // Tied to the project's ParentDisposable, so the listener is removed when that disposable
        // is disposed.
        ExternalSystemProgressNotificationManager.getInstance()
            .addNotificationListener(listener, ParentDisposable.getInstance(project))
    }
}
