/*
 * Turns a data store found by DataSourceLoader into a database connection. With nothing detected,
 * it posts an info notification. Otherwise it lists the candidates in DetectDataSourceDialog and
 * asks DataStoreManagerExtension to create the chosen store, then announces its name. Cancelling,
 * an empty selection or a null store end the action without a message.
 */
package com.intellij.jpb.action.creation.ds

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.notification.JpbNotification
import com.intellij.jpb.notification.withUrlOpenListener
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper

class DetectDataSourceAction : CreateCustomDsAction() {
    val ID: String = "com.intellij.jpb.action.creation.ds.DetectDataSourceAction"

    override fun getActionUpdateThread(): ActionUpdateThread {
        // The update step for this action runs on a background thread, not the UI thread.
        return ActionUpdateThread.BGT
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        val dataSourceLoader = DataSourceLoader.getInstance(project)
        val detectedDataStores = dataSourceLoader.detectedDataStores

        if (detectedDataStores.isEmpty()) {
            JpbNotification.info("", JpaBuddyBundle.message("detect.dataSource.not.found")).withUrlOpenListener().notify(project)
            return;
        }
        val detectDataSourceDialog = DetectDataSourceDialog(project, detectedDataStores)
        // Any exit code other than OK, such as a cancel, ends the action here.
        if (detectDataSourceDialog.showAndGetExitCode() != DialogWrapper.OK_EXIT_CODE) return;

        val selectedDataStore = detectDataSourceDialog.getSelectedDataStore() ?: return

        val store = DataStoreManagerExtension.getInstance().createDataStore(project, selectedDataStore)
        // createDataStore may return null, and the success notification appears only for a store
        // that was actually created.
        if (store != null) {

            HNotificationManager.getInstance(project).showNotification(
                JpaBuddyBundle.message("db.connection.0.has.been.created", store.name), NotificationType.INFORMATION)
        }

    }
}
