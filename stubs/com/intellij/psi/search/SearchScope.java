// Stand-in for the IntelliJ Platform's SearchScope: where a search looks (a set of files or of elements).
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public abstract class SearchScope {
  public abstract boolean contains(@NotNull VirtualFile file);

  public @NotNull String getDisplayName() {
    return getClass().getSimpleName();
  }
}
