package com.intellij.jpb.maven

import com.intellij.jpb.maven.action.TaskExecutionDescriptor
import com.intellij.util.messages.Topic

/**
 * Listener for maven task execution, which was started via intellij ui action
 */
interface MavenTaskListener {
    fun taskStarted(goals: List<String>)

    fun taskEnded(descriptor: TaskExecutionDescriptor)

    companion object {
        // Published on the project message bus by CallbackProcessListener when a process starts
        // and terminates.
        val TOPIC: Topic<MavenTaskListener> = Topic.create("MavenTaskListener", MavenTaskListener::class.java)
    }
}
