// Stand-in for the IntelliJ Platform's ProgressIndicator: the progress of a running task, which the
// user may cancel.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public interface ProgressIndicator {
  void setText(@Nullable String text);

  @Nullable String getText();

  void setText2(@Nullable String text);

  void setFraction(double fraction);

  void setIndeterminate(boolean indeterminate);

  void cancel();

  boolean isCanceled();

  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }
}
