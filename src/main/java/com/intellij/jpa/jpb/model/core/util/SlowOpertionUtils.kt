package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable

/**
 * Runs a slow read of the project under a modal progress with this title and returns its result;
 * null when the user cancelled it.
 */
fun <T> taskWithResult(project: Project, title: String, canBeCancelled: Boolean, task: () -> T): T? =
    try {
        ProgressManager.getInstance().runProcessWithProgressSynchronously(
            ThrowableComputable<T, RuntimeException> { ReadAction.compute<T, RuntimeException> { task() } },
            title, canBeCancelled, project
        )
    } catch (e: ProcessCanceledException) {
        null
    }
