// Part of the stand-in host (no platform counterpart by this name): the base of the host's PsiFiles. A file's
// text is its Document (written to disk on each change); a file made from text (PsiFileFactory) has a document
// of its own that is not on disk. Stand-ins for other languages extend this class and register a factory
// (HostPsiManager.registerFileFactory) to give their files a tree of their own.
package com.intellij.host.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostFile extends HostElement implements PsiFile {
  private final Project project;
  private final VirtualFile file;
  private final HostDocument document;
  private final Language language;
  private PsiFile originalFile;

  protected HostFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull Language language) {
    this.project = project;
    this.file = file;
    this.language = language;
    HostDocument existing = HostDocuments.getInstance().getDocument(file);
    this.document = existing != null ? existing : new HostDocument(file, "");
    document.addChangeListener(this::documentChanged);
  }

  /** Called after the document's text changed (by an edit of this file's PSI or by anyone else). */
  protected void documentChanged() {
    HostPsiProject.getInstance(project).fileChanged(this);
  }

  public @NotNull HostDocument getDocument() {
    return document;
  }

  /** The text of the file: its document. */
  @Override
  public String getText() {
    return document.getText();
  }

  @Override
  public @NotNull Project getProject() {
    return project;
  }

  @Override
  public @NotNull Language getLanguage() {
    return language;
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(project);
  }

  @Override
  public @NotNull String getName() {
    return file.getName();
  }

  /**
   * Renaming throws in this stub. On the platform, setName renames the file.
   */
  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("renaming files is not supported by the host");
  }

  @Override
  public VirtualFile getVirtualFile() {
    return isPhysical() ? file : null;
  }

  /** The VirtualFile behind the file, also for a file made from text. */
  public @NotNull VirtualFile getHostFile() {
    return file;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isPhysical() {
    return !(file instanceof LightVirtualFile);
  }

  @Override
  public boolean isValid() {
    return !isPhysical() || file.isValid();
  }

  @Override
  public boolean isWritable() {
    return document.isWritable();
  }

  @Override
  public @Nullable PsiDirectory getContainingDirectory() {
    if (!isPhysical()) return null;
    VirtualFile parent = file.getParent();
    return parent == null ? null : PsiManager.getInstance(project).findDirectory(parent);
  }

  @Override
  public @Nullable PsiDirectory getParent() {
    return getContainingDirectory();
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, getText().length());
  }

  @Override
  public int getStartOffsetInParent() {
    return 0;
  }

  @Override
  public long getModificationStamp() {
    return document.getModificationStamp();
  }

  @Override
  public @NotNull PsiFile getOriginalFile() {
    return originalFile != null ? originalFile : this;
  }

  public void setOriginalFile(@NotNull PsiFile original) {
    originalFile = original;
  }

  @Override
  public @NotNull FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  @Override
  public PsiElement copy() {
    HostFile copy = (HostFile)HostPsiManager.getInstance(project).createFile(new LightVirtualFile(getName(), getText()));
    copy.setOriginalFile(this);
    return copy;
  }

  @Override
  public void delete() throws IncorrectOperationException {
    if (!isPhysical()) return;
    try {
      file.delete(this);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
    HostPsiManager.getInstance(project).forget(file);
  }

  @Override
  public @NotNull FileViewProvider getViewProvider() {
    HostFile psiFile = this;
    return new FileViewProvider() {
      @Override
      public @NotNull VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public @NotNull CharSequence getContents() {
        return getText();
      }

      @Override
      public @NotNull PsiManager getManager() {
        return PsiManager.getInstance(project);
      }

      // Every language gives this same file here. On the platform, getPsi returns null for a
      // language the provider does not hold.
      @Override
      public PsiFile getPsi(@NotNull Language language) {
        return psiFile;
      }

      @Override
      public @NotNull List<PsiFile> getAllFiles() {
        return List.of(psiFile);
      }

      @Override
      public boolean isPhysical() {
        return psiFile.isPhysical();
      }
    };
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}
