package com.intellij.jpa.jpb.model.backend.events;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A failure of the plug-in's own work, posted on the project's message bus for the registered
 * exception handlers.
 */
public class ExceptionEvent {
  public static final Topic<Listener> TOPIC = Topic.create("JPA exception event", Listener.class);

  private final String message;
  private final Throwable throwable;

  public ExceptionEvent(@NotNull String message, @NotNull Throwable throwable) {
    this.message = message;
    this.throwable = throwable;
  }

  public static void subscribe(@NotNull Project project, @NotNull Listener listener) {
    project.getMessageBus().connect().subscribe(TOPIC, listener);
  }

  public void post(@NotNull Project project) {
    project.getMessageBus().syncPublisher(TOPIC).onException(this);
  }

  public @NotNull String getMessage() {
    return message;
  }

  public @NotNull Throwable getThrowable() {
    return throwable;
  }

  /** The notification's title; null for the default one. */
  public @Nullable String getCaption() {
    return null;
  }

  /** Whether the user is told of the failure, not only the log: every posted failure is shown. */
  public boolean isNotification() {
    return true;
  }

  public interface Listener {
    void onException(ExceptionEvent event);
  }
}
