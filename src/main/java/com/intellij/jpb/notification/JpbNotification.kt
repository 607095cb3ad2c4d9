/*
 * Creates notifications that share one fixed group ID, with a shortcut for information
 * notifications and an extension that makes a notification's links open as URLs.
 */
package com.intellij.jpb.notification

import com.intellij.notification.Notification
import com.intellij.notification.NotificationListener
import com.intellij.notification.NotificationType
import com.intellij.openapi.util.NlsContexts

/**
 * The [Notification] implementation used by the plugin.
 * Use [info] method to create a notification with appropriate information.
 */
class JpbNotification(
        @NlsContexts.NotificationTitle title: String,
        @NlsContexts.NotificationContent content: String,
        notificationType: NotificationType) : Notification(NOTIFICATION_GROUP_ID, title, content, notificationType) {

    companion object {

        /**
         * Each JpbNotification passes this string to Notification as its group ID, so they all
         * fall into one group.
         */
        const val NOTIFICATION_GROUP_ID = "JPA Buddy Notification"

        fun info(
                @NlsContexts.NotificationTitle title: String,
                @NlsContexts.NotificationContent content: String
        ): JpbNotification {
            return JpbNotification(title, content, NotificationType.INFORMATION)
        }
    }
}

fun Notification.withUrlOpenListener(): Notification {
    // setListener returns the same notification, so this call can be chained right after creation.
    return setListener(NotificationListener.URL_OPENING_LISTENER)
}
