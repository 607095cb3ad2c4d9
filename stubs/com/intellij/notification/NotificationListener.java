// Stand-in for the IntelliJ Platform's NotificationListener: reacts to a link clicked in a notification.
package com.intellij.notification;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public interface NotificationListener {
  /** Opens the clicked link in the browser, where the machine has one. */
  NotificationListener URL_OPENING_LISTENER = (notification, event) -> {
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null
        && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      try {
        Desktop.getDesktop().browse(event.getURL().toURI());
      }
      catch (Exception ignored) {
        // no browser to open it
      }
    }
  };

  void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event);
}
