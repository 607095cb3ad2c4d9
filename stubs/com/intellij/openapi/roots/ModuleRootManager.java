// Stand-in for the IntelliJ Platform's ModuleRootManager: the roots of a module, which in the host are
// those of its project.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class ModuleRootManager {
  private final Module module;

  private ModuleRootManager(Module module) {
    this.module = module;
  }

  public static @NotNull ModuleRootManager getInstance(@NotNull Module module) {
    // Each call builds a new manager, whereas the platform returns the one instance kept by the
    // module.
    return new ModuleRootManager(module);
  }

  public @NotNull Module getModule() {
    return module;
  }

  public VirtualFile @NotNull [] getContentRoots() {
    // The project's content roots stand in for the module's own roots, which the platform keeps
    // per module.
    return ProjectRootManager.getInstance(module.getProject()).getContentRoots();
  }

  public VirtualFile @NotNull [] getSourceRoots() {
    return getSourceRoots(true);
  }

  public VirtualFile @NotNull [] getSourceRoots(boolean includingTests) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(module.getProject());
    VirtualFile[] roots = index.sourceRoots();
    return includingTests ? roots : Arrays.stream(roots).filter(root -> !index.isInTestSourceContent(root)).toArray(VirtualFile[]::new);
  }

  public @NotNull ProjectFileIndex getFileIndex() {
    return ProjectFileIndex.getInstance(module.getProject());
  }
}
