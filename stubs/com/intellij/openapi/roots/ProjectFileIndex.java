// Stand-in for the IntelliJ Platform's ProjectFileIndex: where a file sits in the project. The project's
// folder is its one content root; its source roots are src/main/java, src/main/kotlin, src/main/resources,
// src/test/java and src/test/kotlin (those that exist).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectFileIndex {
  /**
   * Source roots come from this fixed list of folders that exist, not from the project's build
   * setup as in the platform.
   */
  static final List<String> SOURCE_ROOTS = List.of("src/main/java", "src/main/kotlin", "src/main/resources", "src/test/java", "src/test/kotlin");
  static final List<String> TEST_SOURCE_ROOTS = List.of("src/test/java", "src/test/kotlin");

  private final Project project;

  ProjectFileIndex(Project project) {
    this.project = project;
  }

  public static @NotNull ProjectFileIndex getInstance(@NotNull Project project) {
    return ProjectRootManager.getInstance(project).getFileIndex();
  }

  public boolean isInContent(@NotNull VirtualFile file) {
    return getContentRootForFile(file) != null;
  }

  public boolean isInSource(@NotNull VirtualFile file) {
    return getSourceRootForFile(file) != null;
  }

  public boolean isInSourceContent(@NotNull VirtualFile file) {
    return isInSource(file);
  }

  public boolean isInTestSourceContent(@NotNull VirtualFile file) {
    VirtualFile root = getSourceRootForFile(file);
    return root != null && TEST_SOURCE_ROOTS.stream().anyMatch(test -> isRoot(root, test));
  }

  public boolean isInLibrary(@NotNull VirtualFile file) {
    // Always false here, as the stub knows no libraries; the platform checks library classes and
    // sources.
    return false;
  }

  public @Nullable VirtualFile getContentRootForFile(@NotNull VirtualFile file) {
    VirtualFile base = project.getBaseDir();
    return base != null && file.toNioPath().startsWith(base.toNioPath()) ? base : null;
  }

  public @Nullable VirtualFile getSourceRootForFile(@NotNull VirtualFile file) {
    for (VirtualFile root : sourceRoots()) {
      if (file.toNioPath().startsWith(root.toNioPath())) return root;
    }
    return null;
  }

  public @Nullable Module getModuleForFile(@NotNull VirtualFile file) {
    // Any file under the project folder maps to the first module, where the platform finds the
    // module whose content holds the file.
    return isInContent(file) ? ModuleManager.getInstance(project).getModules()[0] : null;
  }

  VirtualFile @NotNull [] sourceRoots() {
    VirtualFile base = project.getBaseDir();
    List<VirtualFile> roots = new ArrayList<>();
    if (base == null) return VirtualFile.EMPTY_ARRAY;
    for (String path : SOURCE_ROOTS) {
      VirtualFile root = base.findFileByRelativePath(path);
      if (root != null && root.isDirectory()) roots.add(root);
    }
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  private boolean isRoot(VirtualFile root, String relativePath) {
    return root.toNioPath().equals(Path.of(project.getBasePath()).resolve(relativePath).normalize());
  }
}
