// Stand-in for the IntelliJ Platform's ScratchUtil: the host has no scratch files.
package com.intellij.ide.scratch;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

public final class ScratchUtil {
  private ScratchUtil() {
  }

  public static boolean isScratch(@Nullable VirtualFile file) {
    return false;
  }
}
