package com.intellij.jpa.jpb.model.core.util;

import com.intellij.openapi.application.WriteAction;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/**
 * Directories of packages under a source root.
 */
public final class DirectoryUtil {
  private DirectoryUtil() {
  }

  /**
   * The directory of the package under the root, with the directories it lacks created: package
   * "com.example.dto" is the directory com/example/dto. An empty package is the root itself.
   */
  public static @NotNull PsiDirectory findOrCreatePackageDirectory(@NotNull PsiDirectory root, @NotNull String packageName) {
    PsiDirectory directory = root;
    for (String name : packageName.split("\\.")) {
      if (name.isEmpty()) continue;
      PsiDirectory parent = directory;
      PsiDirectory existing = parent.findSubdirectory(name);
      directory = existing != null ? existing : WriteAction.compute(() -> parent.createSubdirectory(name));
    }
    return directory;
  }
}
