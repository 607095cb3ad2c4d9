// Stand-in for the IntelliJ Platform's ExternalSystemProgressNotificationManager: hands what the
// external build systems report of their task runs on to the listeners added here. The build system
// (the Gradle plug-in, not part of the host) reports to the manager as to a listener.
package com.intellij.openapi.externalSystem.service.notification;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class ExternalSystemProgressNotificationManager implements ExternalSystemTaskNotificationListener {
  private static final ExternalSystemProgressNotificationManager INSTANCE = new ExternalSystemProgressNotificationManager();
  private final List<ExternalSystemTaskNotificationListener> listeners = new CopyOnWriteArrayList<>();

  public static @NotNull ExternalSystemProgressNotificationManager getInstance() {
    return INSTANCE;
  }

  /** The listener is removed when the disposable is disposed. */
  public boolean addNotificationListener(@NotNull ExternalSystemTaskNotificationListener listener, @NotNull Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
    return true;
  }

  @Override
  public void onTaskOutput(@NotNull ExternalSystemTaskId id, @NotNull String text, boolean stdOut) {
    for (ExternalSystemTaskNotificationListener listener : listeners) listener.onTaskOutput(id, text, stdOut);
  }

  @Override
  public void onSuccess(@NotNull ExternalSystemTaskId id) {
    for (ExternalSystemTaskNotificationListener listener : listeners) listener.onSuccess(id);
  }

  @Override
  public void onFailure(@NotNull ExternalSystemTaskId id, @NotNull Exception e) {
    for (ExternalSystemTaskNotificationListener listener : listeners) listener.onFailure(id, e);
  }
}
