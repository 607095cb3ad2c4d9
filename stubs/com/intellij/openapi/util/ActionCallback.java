// Stand-in for the IntelliJ Platform's ActionCallback: the outcome of an operation that finishes now or later: done or rejected; callbacks run when it is processed.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ActionCallback {
  private final List<Runnable> whenProcessed = new ArrayList<>();
  private Boolean done;

  public @NotNull ActionCallback setDone() {
    return finish(true);
  }

  public @NotNull ActionCallback setRejected() {
    return finish(false);
  }

  public boolean isDone() {
    return Boolean.TRUE.equals(done);
  }

  public boolean isRejected() {
    return Boolean.FALSE.equals(done);
  }

  public boolean isProcessed() {
    return done != null;
  }

  public @NotNull ActionCallback doWhenProcessed(@NotNull Runnable runnable) {
    if (done != null) runnable.run();
    else whenProcessed.add(runnable);
    return this;
  }

  private ActionCallback finish(boolean result) {
    if (done != null) return this;
    done = result;
    for (Runnable runnable : whenProcessed) runnable.run();
    whenProcessed.clear();
    return this;
  }
}
