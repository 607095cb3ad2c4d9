// Stand-in for the IntelliJ Platform's NotificationGroupManager: the notification groups that
// plugin.xml registers.
package com.intellij.notification;

import com.intellij.host.Host;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public final class NotificationGroupManager {
  private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

  public static @NotNull NotificationGroupManager getInstance() {
    return INSTANCE;
  }

  /**
   * Sees only this plugin's groups and makes a new group per call, unlike the platform.
   */
  public @Nullable NotificationGroup getNotificationGroup(@NotNull String groupId) {
    for (Element element : Host.getInstance().getPlugin().getExtensionElements("com.intellij.notificationGroup")) {
      if (groupId.equals(element.getAttribute("id"))) return new NotificationGroup(groupId);
    }
    return null;
  }
}
