// Part of the stand-in host (no platform counterpart by this name): the files of a project, i.e.
// every file under its folder less build output and hidden folders, and which of them are tests.
package com.intellij.host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ProjectFiles {
  /** Folders of a project that hold no sources of it. */
  private static final Set<String> EXCLUDED_FOLDERS = Set.of("target", "build", "out", "node_modules");

  private ProjectFiles() {
  }

  /** The project's files, sorted by path. */
  public static List<VirtualFile> list(Project project) {
    List<VirtualFile> files = new ArrayList<>();
    Path root = root(project);
    if (!Files.isDirectory(root)) return files;
    try {
      Files.walkFileTree(root, new SimpleFileVisitor<>() {
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) {
          return !dir.equals(root) && isExcluded(dir.getFileName().toString()) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) {
          if (attributes.isRegularFile()) {
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(file);
            if (virtualFile != null) files.add(virtualFile);
          }
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException e) {
          return FileVisitResult.CONTINUE;
        }
      });
    }
    catch (IOException e) {
      return files;
    }
    files.sort((a, b) -> a.getPath().compareTo(b.getPath()));
    return files;
  }

  /** Whether the file or folder is part of the project (under its folder, not in build output or a hidden folder). */
  public static boolean isInContent(Project project, VirtualFile file) {
    Path root = root(project);
    Path path = file.toNioPath().toAbsolutePath().normalize();
    if (!path.startsWith(root)) return false;
    for (Path part : root.relativize(path)) {
      if (isExcluded(part.toString())) return false;
    }
    return true;
  }

  /** Whether the file is in the project's tests (under a src/test folder). */
  public static boolean isInTests(Project project, VirtualFile file) {
    Path relative = root(project).relativize(file.toNioPath().toAbsolutePath().normalize());
    for (int i = 0; i + 1 < relative.getNameCount(); i++) {
      if (relative.getName(i).toString().equals("src") && relative.getName(i + 1).toString().equals("test")) return true;
    }
    return false;
  }

  private static Path root(Project project) {
    return Path.of(project.getBasePath()).toAbsolutePath().normalize();
  }

  private static boolean isExcluded(String name) {
    return name.startsWith(".") || EXCLUDED_FOLDERS.contains(name);
  }
}
