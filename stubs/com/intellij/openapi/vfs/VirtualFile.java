// Stand-in for the IntelliJ Platform's VirtualFile: a file or folder on the local disk. One object
// per path (LocalFileSystem keeps them), so files compare by identity as in the platform.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualFile {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  private final Path path;

  protected VirtualFile(@NotNull Path path) {
    this.path = path;
  }

  public @NotNull String getName() {
    Path name = path.getFileName();
    return name == null ? path.toString() : name.toString();
  }

  public @NotNull String getPath() {
    return path.toString().replace('\\', '/');
  }

  public @NotNull String getUrl() {
    return "file://" + getPath();
  }

  public @NotNull Path toNioPath() {
    return path;
  }

  public @Nullable String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public @NotNull String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public boolean isDirectory() {
    return Files.isDirectory(path);
  }

  /**
   * Validity is read from the disk here, so a file recreated at the same path counts as valid
   * again; in the platform a VirtualFile stays invalid once the VFS has seen it deleted.
   */
  public boolean isValid() {
    return Files.exists(path);
  }

  public boolean exists() {
    return isValid();
  }

  public @Nullable VirtualFile getParent() {
    Path parent = path.getParent();
    return parent == null ? null : LocalFileSystem.getInstance().findFileByNioFile(parent);
  }

  /**
   * Children come sorted by path string here; the platform promises no order.
   */
  public VirtualFile @NotNull [] getChildren() {
    if (!isDirectory()) return EMPTY_ARRAY;
    try (Stream<Path> list = Files.list(path)) {
      return list.sorted(Comparator.comparing(Path::toString))
        .map(LocalFileSystem.getInstance()::findFileByNioFile)
        .filter(java.util.Objects::nonNull) // a file deleted since the listing (e.g. in a shared temp folder)
        .toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public @Nullable VirtualFile findChild(@NotNull String name) {
    return LocalFileSystem.getInstance().findFileByNioFile(path.resolve(name));
  }

  public @Nullable VirtualFile findFileByRelativePath(@NotNull String relativePath) {
    return LocalFileSystem.getInstance().findFileByNioFile(path.resolve(relativePath).normalize());
  }

  public byte @NotNull [] contentsToByteArray() throws IOException {
    return Files.readAllBytes(path);
  }

  /**
   * No write action is required and no file event is sent here, unlike the platform.
   */
  public void setBinaryContent(byte @NotNull [] content) throws IOException {
    Files.write(path, content);
    LocalFileSystem.getInstance().changed();
  }

  /**
   * The requestor is ignored here; the platform passes it on in the file events it sends.
   */
  public @NotNull VirtualFile createChildData(Object requestor, @NotNull String name) throws IOException {
    VirtualFile created = LocalFileSystem.getInstance().findFileByNioFile(Files.createFile(path.resolve(name)));
    LocalFileSystem.getInstance().changed();
    return created;
  }

  public @NotNull VirtualFile createChildDirectory(Object requestor, @NotNull String name) throws IOException {
    VirtualFile created = LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectories(path.resolve(name)));
    LocalFileSystem.getInstance().changed();
    return created;
  }

  public void delete(Object requestor) throws IOException {
    LocalFileSystem.getInstance().forget(path);
    Files.delete(path);
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
