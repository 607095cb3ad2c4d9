// Part of the stand-in host (no platform counterpart by this name): a folder of the project as a PsiDirectory.
// Creating files and folders creates them on disk at once.
package com.intellij.host.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostDirectory extends HostElement implements PsiDirectory {
  private final Project project;
  private final VirtualFile file;

  HostDirectory(Project project, VirtualFile file) {
    this.project = project;
    this.file = file;
  }

  @Override
  public @NotNull Project getProject() {
    return project;
  }

  @Override
  public @NotNull VirtualFile getVirtualFile() {
    return file;
  }

  @Override
  public @NotNull String getName() {
    return file.getName();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // The platform renames the folder on disk; this stub always refuses.
    throw new IncorrectOperationException("renaming folders is not supported by the host");
  }

  @Override
  public boolean isDirectory() {
    return true;
  }

  @Override
  public boolean isValid() {
    return file.isValid();
  }

  @Override
  public boolean isWritable() {
    // Always true here, whereas the platform reports whether the folder itself can be written.
    return true;
  }

  @Override
  public @Nullable PsiDirectory getParentDirectory() {
    VirtualFile parent = file.getParent();
    return parent == null ? null : PsiManager.getInstance(project).findDirectory(parent);
  }

  @Override
  public @Nullable PsiDirectory getParent() {
    return getParentDirectory();
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    List<PsiElement> children = new ArrayList<>();
    children.addAll(List.of(getSubdirectories()));
    children.addAll(List.of(getFiles()));
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiDirectory @NotNull [] getSubdirectories() {
    List<PsiDirectory> result = new ArrayList<>();
    for (VirtualFile child : file.getChildren()) {
      if (child.isDirectory()) {
        PsiDirectory directory = PsiManager.getInstance(project).findDirectory(child);
        if (directory != null) result.add(directory);
      }
    }
    return result.toArray(PsiDirectory.EMPTY_ARRAY);
  }

  @Override
  public PsiFile @NotNull [] getFiles() {
    List<PsiFile> result = new ArrayList<>();
    for (VirtualFile child : file.getChildren()) {
      if (!child.isDirectory()) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(child);
        if (psiFile != null) result.add(psiFile);
      }
    }
    return result.toArray(PsiFile.EMPTY_ARRAY);
  }

  @Override
  public @Nullable PsiDirectory findSubdirectory(@NotNull String name) {
    VirtualFile child = file.findChild(name);
    return child == null ? null : PsiManager.getInstance(project).findDirectory(child);
  }

  @Override
  public @Nullable PsiFile findFile(@NotNull String name) {
    VirtualFile child = file.findChild(name);
    return child == null || child.isDirectory() ? null : PsiManager.getInstance(project).findFile(child);
  }

  @Override
  public @NotNull PsiDirectory createSubdirectory(@NotNull String name) throws IncorrectOperationException {
    checkCreateSubdirectory(name);
    try {
      return PsiManager.getInstance(project).findDirectory(file.createChildDirectory(this, name));
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
  }

  @Override
  public void checkCreateSubdirectory(@NotNull String name) throws IncorrectOperationException {
    VirtualFile existing = file.findChild(name);
    if (existing != null && !existing.isDirectory()) throw new IncorrectOperationException("A file named " + name + " already exists");
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull String name) throws IncorrectOperationException {
    return createFileWithText(name, "");
  }

  /** Creates the file on disk with the text and returns its PsiFile. */
  public @NotNull PsiFile createFileWithText(@NotNull String name, @NotNull String text) throws IncorrectOperationException {
    checkCreateFile(name);
    try {
      VirtualFile created = file.createChildData(this, name);
      created.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
      PsiFile psiFile = PsiManager.getInstance(project).findFile(created);
      if (psiFile == null) throw new IncorrectOperationException("cannot read " + created);
      return psiFile;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
  }

  @Override
  public @NotNull PsiFile copyFileFrom(@NotNull String newName, @NotNull PsiFile originalFile) throws IncorrectOperationException {
    return createFileWithText(newName, originalFile.getText());
  }

  @Override
  public void checkCreateFile(@NotNull String name) throws IncorrectOperationException {
    if (file.findChild(name) != null) throw new IncorrectOperationException("A file named " + name + " already exists in " + file.getPath());
  }

  /** Adding a file (made from text) writes it into this folder; adding a folder is not supported. */
  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    if (element instanceof PsiFile psiFile) return createFileWithText(psiFile.getName(), psiFile.getText());
    throw new IncorrectOperationException("cannot add " + element + " to a folder");
  }

  @Override
  public void delete() throws IncorrectOperationException {
    try {
      deleteRecursively(file);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
  }

  private void deleteRecursively(VirtualFile target) throws IOException {
    for (VirtualFile child : target.getChildren()) deleteRecursively(child);
    HostPsiManager.getInstance(project).forget(target);
    target.delete(this);
  }

  /** The package of this folder (under a source root), if any. */
  public @Nullable PsiPackage getPackage() {
    return HostPsiProject.getInstance(project).packageOf(this);
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + file.getPath();
  }
}
