// Stand-in for the IntelliJ Platform's ExceptionUtil.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class ExceptionUtil {
  private ExceptionUtil() {
  }

  public static @NotNull Throwable getRootCause(@NotNull Throwable e) {
    Throwable cause = e;
    while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
    return cause;
  }
}
