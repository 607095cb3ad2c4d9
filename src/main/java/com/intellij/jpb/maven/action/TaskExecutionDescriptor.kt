package com.intellij.jpb.maven.action

/**
 * Descriptor of maven task execution
 * @property exitCode - exit code of task
 * @property goals - maven goals of task
 */
data class TaskExecutionDescriptor(
    val exitCode: Int,
    val goals: List<String>
)
