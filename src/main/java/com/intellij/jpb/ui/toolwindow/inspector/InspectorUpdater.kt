/*
 * A message bus topic that publishers use to ask subscribers to refresh the inspector.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.util.messages.Topic

interface InspectorUpdater {

  fun updateInspector()

  companion object {
    val TOPIC: Topic<InspectorUpdater> = Topic.create("com.haulmont.sbb.inspectorUpdater", InspectorUpdater::class.java)
  }
}
