/*
 * Posts an information notification with URL opening attached to the sample project, then finds it
 * by title among the shown notifications of its class. It checks the notification's type, its
 * listener, and that its group id is one the plugin declares as a notification group.
 */
package com.intellij.jpb.notification;

import com.intellij.host.Host;
import com.intellij.jpb.SampleProject;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.project.Project;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JpbNotificationTest {

  @Test
  void infoNotificationIsShownInTheRegisteredGroupWithLinksOpening() {
    Project project = SampleProject.open();

    // The info notification is wrapped by withUrlOpenListener before notify; the listener check
    // below depends on that.
    JpbNotificationKt.withUrlOpenListener(JpbNotification.Companion.info("Data source", "No data source found")).notify(project);

    // Filtering by title separates this notification from any others of the same class already
    // shown in the project.
    Notification[] shown = java.util.Arrays.stream(NotificationsManager.getNotificationsManager().getNotificationsOfType(JpbNotification.class, project))
      .filter(n -> n.getTitle().equals("Data source")).toArray(Notification[]::new);
    assertEquals(1, shown.length);
    assertEquals(NotificationType.INFORMATION, shown[0].getType());
    assertSame(NotificationListener.URL_OPENING_LISTENER, shown[0].getListener());
    // The group id must equal the id attribute of one of the plugin's notificationGroup extension
    // elements.
    assertTrue(Host.getInstance().getPlugin().getExtensionElements("com.intellij.notificationGroup").stream()
                 .anyMatch(group -> group.getAttribute("id").equals(shown[0].getGroupId())));
  }
}
