// Stand-in for the IntelliJ Platform's ProgressManager: runs tasks with a progress indicator. The host
// runs every task synchronously in the calling thread; the indicator of the running task is kept per
// thread, so checkCanceled sees it.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> CURRENT = new ThreadLocal<>();

  public static @NotNull ProgressManager getInstance() {
    return INSTANCE;
  }

  public static void checkCanceled() throws ProcessCanceledException {
    ProgressIndicator indicator = CURRENT.get();
    if (indicator != null) indicator.checkCanceled();
  }

  public static @Nullable ProgressIndicator getGlobalProgressIndicator() {
    return CURRENT.get();
  }

  public @Nullable ProgressIndicator getProgressIndicator() {
    return CURRENT.get();
  }

  /** Runs the task now: run, then onSuccess or onCancel or onThrowable, then onFinished. */
  public void run(@NotNull Task task) {
    ProgressIndicator indicator = new EmptyProgressIndicator();
    try {
      runUnder(indicator, () -> {
        task.run(indicator);
        return null;
      });
      if (indicator.isCanceled()) task.onCancel();
      else task.onSuccess();
    }
    catch (ProcessCanceledException e) {
      task.onCancel();
    }
    catch (Throwable e) {
      task.onThrowable(e);
    }
    finally {
      task.onFinished();
    }
  }

  public <T, E extends Exception> T runProcessWithProgressSynchronously(@NotNull ThrowableComputable<T, E> process,
                                                                        @NotNull String progressTitle,
                                                                        boolean canBeCanceled,
                                                                        @Nullable Project project) throws E {
    return runUnder(new EmptyProgressIndicator(), process);
  }

  /** False when the process was cancelled. */
  public boolean runProcessWithProgressSynchronously(@NotNull Runnable process, @NotNull String progressTitle,
                                                     boolean canBeCanceled, @Nullable Project project) {
    try {
      runUnder(new EmptyProgressIndicator(), () -> {
        process.run();
        return null;
      });
      return true;
    }
    catch (ProcessCanceledException e) {
      return false;
    }
  }

  private static <T, E extends Throwable> T runUnder(ProgressIndicator indicator, ThrowableComputable<T, E> process) throws E {
    ProgressIndicator previous = CURRENT.get();
    CURRENT.set(indicator);
    try {
      return process.compute();
    }
    finally {
      if (previous == null) CURRENT.remove();
      else CURRENT.set(previous);
    }
  }
}
