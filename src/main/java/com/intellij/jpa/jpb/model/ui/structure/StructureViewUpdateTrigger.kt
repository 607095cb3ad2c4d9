package com.intellij.jpa.jpb.model.ui.structure

import com.intellij.util.messages.Topic

/**
 * Asks the JPA structure views of a project to rebuild.
 */
interface StructureViewUpdateTrigger {

    /**
     * Rebuilds, then runs the callback once the structure is up to date.
     */
    fun updateWithCallback(callback: Runnable)

    companion object {
        @JvmField
        val TOPIC = Topic.create("JPA structure update", StructureViewUpdateTrigger::class.java)
    }
}
