// Stand-in for the IntelliJ Platform's ReadonlyStatusHandler: asks that files be made writable; here the
// project's files on disk are writable unless the file system says otherwise.
package com.intellij.openapi.vfs;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
public final class ReadonlyStatusHandler {
  /** The outcome of a request: the files that stayed read-only. */
  public static final class OperationStatus {
    private final List<VirtualFile> readonlyFiles;

    OperationStatus(List<VirtualFile> readonlyFiles) {
      this.readonlyFiles = readonlyFiles;
    }

    public boolean hasReadonlyFiles() {
      return !readonlyFiles.isEmpty();
    }
  }

  public static @NotNull ReadonlyStatusHandler getInstance(@NotNull Project project) {
    return project.getService(ReadonlyStatusHandler.class);
  }

  public @NotNull OperationStatus ensureFilesWritable(@NotNull Collection<? extends VirtualFile> files) {
    List<VirtualFile> readonly = new ArrayList<>();
    for (VirtualFile file : files) {
      if (!Files.isWritable(file.toNioPath())) readonly.add(file);
    }
    return new OperationStatus(readonly);
  }
}
