/*
 * Refreshes the JPA structure view. The action publishes an update request on the project message
 * bus and passes a callback that shows an "updated" notification through HNotificationManager.
 */
package com.intellij.jpb.action

import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

class RefreshJpaStructureAction : JpbProjectAction() {

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        project.messageBus.syncPublisher(StructureViewUpdateTrigger.TOPIC)
            .updateWithCallback {
                HNotificationManager.getInstance(project)
                    .showNotification(JpaBuddyBundle.message("jpa.structure.updated"))
            }
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        // The action's update checks run on a background thread, not the UI thread.
        return ActionUpdateThread.BGT
    }
}
