package com.intellij.jpa.jpb.model.ui.structure

import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.util.messages.Topic

/**
 * Asks the JPA structure views of a project to rebuild.
 */
interface StructureViewUpdateTrigger {

    /**
     * Rebuilds, then runs the callback once the structure is up to date.
     */
    fun updateWithCallback(callback: Runnable)

    /**
     * Rebuilds after these file changes; an empty list only asks for a rebuild.
     */
    fun update(events: List<VFileEvent>) {
        updateWithCallback {}
    }

    companion object {
        @JvmField
        val TOPIC = Topic.create("JPA structure update", StructureViewUpdateTrigger::class.java)
    }
}
