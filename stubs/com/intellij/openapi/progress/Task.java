// Stand-in for the IntelliJ Platform's Task: work with a title and a progress indicator. The host runs
// background and modal tasks alike, synchronously, when they are queued.
package com.intellij.openapi.progress;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Task {
  private static final Logger LOG = Logger.getInstance(Task.class);

  protected final @Nullable Project myProject;
  protected @NotNull String myTitle;
  private final boolean myCanBeCancelled;

  protected Task(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
    myProject = project;
    myTitle = title;
    myCanBeCancelled = canBeCancelled;
  }

  public abstract void run(@NotNull ProgressIndicator indicator);

  public void onSuccess() {
  }

  public void onCancel() {
  }

  public void onThrowable(@NotNull Throwable error) {
    LOG.error(error);
  }

  public void onFinished() {
  }

  public final void queue() {
    ProgressManager.getInstance().run(this);
  }

  public final @Nullable Project getProject() {
    return myProject;
  }

  public final @NotNull String getTitle() {
    return myTitle;
  }

  public final boolean isCancellable() {
    return myCanBeCancelled;
  }

  /**
   * Unlike the platform, which runs a queued Backgroundable on a pooled thread, here queue() runs
   * it in the calling thread, so run and all callbacks finish before queue returns.
   */
  public abstract static class Backgroundable extends Task {
    public Backgroundable(@Nullable Project project, @NotNull String title) {
      this(project, title, true);
    }

    public Backgroundable(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }

  public abstract static class Modal extends Task {
    public Modal(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }
}
