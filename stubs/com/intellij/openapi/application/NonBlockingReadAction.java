// Stand-in for the IntelliJ Platform's NonBlockingReadAction: a read computation whose result is
// handed to the UI thread. The host is never "dumb" and has no read lock to wait for, so submit and
// executeSynchronously compute at once; the UI-thread part runs through Application.invokeLater
// (on the Swing event thread with a display, else at once).
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.CancellablePromise;

public final class NonBlockingReadAction<T> {
  private static final Logger LOG = Logger.getInstance(NonBlockingReadAction.class);

  private final Callable<? extends T> task;
  private Consumer<? super T> uiThreadAction;

  NonBlockingReadAction(@NotNull Callable<? extends T> task) {
    this.task = task;
  }

  public @NotNull NonBlockingReadAction<T> inSmartMode(@NotNull Project project) {
    return this;
  }

  public @NotNull NonBlockingReadAction<T> expireWith(@NotNull Disposable parentDisposable) {
    return this;
  }

  /** Coalescing drops a pending computation for the same keys; here none is ever pending. */
  public @NotNull NonBlockingReadAction<T> coalesceBy(Object @NotNull ... equality) {
    return this;
  }

  public @NotNull NonBlockingReadAction<T> finishOnUiThread(@NotNull ModalityState modality, @NotNull Consumer<? super T> uiThreadAction) {
    this.uiThreadAction = uiThreadAction;
    return this;
  }

  public T executeSynchronously() {
    try {
      return task.call();
    }
    catch (RuntimeException | Error e) {
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public @NotNull CancellablePromise<T> submit(@NotNull Executor backgroundThreadExecutor) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    T result;
    try {
      result = task.call();
    }
    catch (ProcessCanceledException e) {
      promise.cancel();
      return promise;
    }
    catch (Throwable e) {
      LOG.error(e);
      promise.setError(e);
      return promise;
    }
    if (uiThreadAction == null) {
      promise.setResult(result);
      return promise;
    }
    ApplicationManager.getApplication().invokeLater(() -> {
      if (promise.isCancelled()) return;
      try {
        uiThreadAction.accept(result);
        promise.setResult(result);
      }
      catch (Throwable e) {
        LOG.error(e);
        promise.setError(e);
      }
    });
    return promise;
  }
}
