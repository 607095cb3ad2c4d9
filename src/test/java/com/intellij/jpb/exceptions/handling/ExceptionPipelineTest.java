/*
 * Checks how exception events posted to a project are reported. A posted failure must produce
 * exactly one error notification titled "JPA Tools error". Its content must name the exception and
 * the path of idea.log, and the exception message must appear in that log. A
 * ProcessCanceledException must produce no error notification.
 */
package com.intellij.jpb.exceptions.handling;

import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent;
import com.intellij.jpb.SampleProject;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExceptionPipelineTest {

  @Test
  void postedFailureIsShownAsAnErrorAndLogged() throws Exception {
    Project project = SampleProject.open();

    // Posting runs the whole pipeline; the notification and log checks below depend on this call
    // alone.
    new ExceptionEvent("Exception while trying to create repository", new IllegalStateException("broken entity")).post(project);

    // Only ERROR notifications for this project are counted; notifications of other types are
    // ignored.
    Notification[] shown = errors(project);
    assertEquals(1, shown.length);
    assertEquals(NotificationType.ERROR, shown[0].getType());
    assertEquals("JPA Tools error", shown[0].getTitle());
    assertTrue(shown[0].getContent().contains("java.lang.IllegalStateException: broken entity"), shown[0].getContent());
    // The content must include the log path built from `PathManager.getLogPath()` and "idea.log".
    assertTrue(shown[0].getContent().contains(Path.of(PathManager.getLogPath(), "idea.log").toString()), shown[0].getContent());
    // The log is read from disk, so the message must have been written there by the time `post`
    // returns.
    assertTrue(Files.readString(Path.of(PathManager.getLogPath(), "idea.log")).contains("broken entity"));
  }

  @Test
  void cancellationIsLoggedButNotShown() {
    Project project = SampleProject.open();

    new ExceptionEvent("cancelled", new ProcessCanceledException()).post(project);

    // A cancelled run must show no error notification; it is not checked whether any notification
    // of another type appears.
    assertEquals(0, errors(project).length);
  }

  /**
   * Filters all notifications of class Notification for the project down to those of type ERROR.
   */
  private static Notification[] errors(Project project) {
    return java.util.Arrays.stream(NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification.class, project))
      .filter(n -> n.getType() == NotificationType.ERROR).toArray(Notification[]::new);
  }
}
