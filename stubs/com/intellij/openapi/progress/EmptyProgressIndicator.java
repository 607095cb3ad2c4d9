// Stand-in for the IntelliJ Platform's EmptyProgressIndicator: an indicator that shows nothing and
// only remembers its text and whether it was cancelled.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean canceled;
  private volatile String text;

  @Override
  public void setText(@Nullable String text) {
    this.text = text;
  }

  @Override
  public @Nullable String getText() {
    return text;
  }

  @Override
  public void setText2(@Nullable String text) {
  }

  @Override
  public void setFraction(double fraction) {
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
  }

  @Override
  public void cancel() {
    canceled = true;
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }
}
