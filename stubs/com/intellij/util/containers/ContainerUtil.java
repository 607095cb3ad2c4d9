// Stand-in for the IntelliJ Platform's ContainerUtil: collection helpers.
package com.intellij.util.containers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  /** A thread-safe list that may be changed while it is iterated. */
  public static <T> @NotNull List<T> createLockFreeCopyOnWriteList() {
    return new CopyOnWriteArrayList<>();
  }
}
