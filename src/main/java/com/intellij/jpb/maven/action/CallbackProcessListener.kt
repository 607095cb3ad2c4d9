/*
 * Turns one Maven process's lifecycle into MavenTaskListener events, announcing the start with the
 * goals and the end with the goals plus the exit code.
 */
package com.intellij.jpb.maven.action

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.jpb.maven.MavenTaskListener
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

class CallbackProcessListener(
    val goals: List<String>,
    val disposable: Disposable,
    val project: Project
) : ProcessListener {
    override fun startNotified(event: ProcessEvent) {
        project.messageBus.syncPublisher(MavenTaskListener.TOPIC).taskStarted(goals)
    }

    override fun processTerminated(event: ProcessEvent) {
        val descriptor = TaskExecutionDescriptor(event.exitCode, goals)
        // The synchronous publisher notifies subscribers before the disposable is released, and
        // releasing it also detaches this listener from the process handler.
        project.messageBus.syncPublisher(MavenTaskListener.TOPIC).taskEnded(descriptor)
        disposable.dispose()
    }

    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        return
    }
}
