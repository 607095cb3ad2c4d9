// Stand-in for the IntelliJ Platform's OpenFileDescriptor: a place in a file to open in the editor area
// (the caret goes to its offset, when it has one).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import org.jetbrains.annotations.NotNull;

public class OpenFileDescriptor implements Navigatable {
  private final Project project;
  private final VirtualFile file;
  private final int offset;

  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, int offset) {
    this.project = project;
    this.file = file;
    this.offset = offset;
  }

  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file) {
    this(project, file, -1);
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull VirtualFile getFile() {
    return file;
  }

  public int getOffset() {
    return offset;
  }

  @Override
  public void navigate(boolean requestFocus) {
    FileEditorManager.getInstance(project).openEditor(this, requestFocus);
  }

  @Override
  public boolean canNavigate() {
    return file.isValid();
  }

  @Override
  public boolean canNavigateToSource() {
    return canNavigate();
  }
}
