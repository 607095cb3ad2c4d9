// Stand-in for the IntelliJ Platform's LightVirtualFile: a file that lives only in memory.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class LightVirtualFile extends VirtualFile {
  private CharSequence content;

  public LightVirtualFile(@NotNull String name, @NotNull CharSequence content) {
    super(Path.of(name));
    this.content = content;
  }

  public @NotNull CharSequence getContent() {
    return content;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public byte @NotNull [] contentsToByteArray() {
    // This stub always encodes as UTF-8; the platform's LightVirtualFile uses the file's charset.
    return content.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public void setBinaryContent(byte @NotNull [] bytes) {
    content = new String(bytes, StandardCharsets.UTF_8);
  }
}
