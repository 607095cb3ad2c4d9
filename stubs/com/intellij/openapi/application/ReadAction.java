// Stand-in for the IntelliJ Platform's ReadAction: the host has no read lock, so reads run inline;
// a non-blocking read action is computed at once as well (see NonBlockingReadAction).
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public final class ReadAction {
  private ReadAction() {
  }

  public static <T, E extends Throwable> T compute(@NotNull ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }

  public static <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E {
    action.run();
  }

  public static <T> @NotNull NonBlockingReadAction<T> nonBlocking(@NotNull Callable<? extends T> task) {
    return new NonBlockingReadAction<>(task);
  }
}
