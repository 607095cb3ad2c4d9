// Stand-in for the IntelliJ Platform's LocalFileSystem: finds VirtualFiles on the local disk.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final Map<Path, VirtualFile> files = new ConcurrentHashMap<>();
  private final AtomicLong modificationCount = new AtomicLong();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public @Nullable VirtualFile findFileByNioFile(@NotNull Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    if (!Files.exists(normalized)) {
      files.remove(normalized);
      return null;
    }
    return files.computeIfAbsent(normalized, VirtualFile::new);
  }

  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    return findFileByNioFile(Path.of(path));
  }

  public @Nullable VirtualFile refreshAndFindFileByPath(@NotNull String path) {
    return findFileByPath(path);
  }

  void forget(Path path) {
    files.remove(path);
    changed();
  }

  /** Counts the files and folders created, written or deleted through VirtualFiles (the PSI's caches depend on it). */
  public long getModificationCount() {
    return modificationCount.get();
  }

  void changed() {
    modificationCount.incrementAndGet();
  }
}
