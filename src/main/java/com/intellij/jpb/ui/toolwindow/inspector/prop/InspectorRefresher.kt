/*
 * Defines a message-bus listener for telling inspector views to refresh.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop

import com.intellij.util.messages.Topic

interface InspectorRefresher {

    companion object {
        @JvmField
        val TOPIC = Topic.create("inspectorRefresher", InspectorRefresher::class.java)
    }

    fun refresh()
}
