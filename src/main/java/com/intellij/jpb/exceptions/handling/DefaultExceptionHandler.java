/*
 * Handles project exception events by logging them and, for notification events, showing an error
 * balloon. The handler is a project-level service, so it keeps only its project and gets the
 * notification manager from it on each call. It is reached through the listener registered at
 * project startup.
 */
package com.intellij.jpb.exceptions.handling;

import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
public final class DefaultExceptionHandler implements ExceptionHandler {
  private static final Logger log = Logger.getInstance(DefaultExceptionHandler.class);

  /**
   * Project this service belongs to, used to look up the per-project notification manager.
   */
  private final Project project;

  public DefaultExceptionHandler(Project project) {
    this.project = project;
  }

  /**
   * Returns the one service instance the platform keeps for this project.
   */
  public static DefaultExceptionHandler getInstance(Project project) {
    return project.getService(DefaultExceptionHandler.class);
  }

  @Override
  public boolean handle(@NotNull ExceptionEvent event) {
    // Cancellation exceptions are control flow rather than errors, so they never produce a user
    // notification, though they are still logged below.
    if (event.isNotification() && !(event.getThrowable() instanceof ProcessCanceledException)) {
      // Falls back to a bundle caption when the event carries none.
      String caption = event.getCaption() != null ? event.getCaption() : JpaBuddyBundle.message("project.error.caption");
      // Points the user at idea.log under the IDE log directory so the message names where the
      // full stack trace lands.
      Path logFile = Paths.get(PathManager.getLogPath(), "idea.log");
      String message = JpaBuddyBundle.message("notification.content.errorMessage", event.getThrowable().toString(), logFile);
      HNotificationManager.getInstance(project).showNotification(caption, message, NotificationType.ERROR, true);
    }
    // Runs for every event, whether or not a notification was shown, so the log always holds the
    // throwable.
    log.warn("Studio error:", event.getThrowable());
    // Always returns true, which ends dispatch in the listener, so any handler placed after this
    // one would never run.
    return true;
  }
}
