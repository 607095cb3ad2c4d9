// Stand-in for the Liquibase plug-in's LiquibaseFileReferenceSet: the references of a file path written in a
// changelog, one per path segment; a segment's variants are the entries of the folder the segments before it name,
// starting from the changelog's folder (relative to the changelog) or from the project's source roots.
package com.intellij.liquibase.reference.provider;

import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceProvider;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LiquibaseFileReferenceSet {
  private final PsiElement element;
  private final String path;
  private final boolean relativeToChangelogFile;

  public LiquibaseFileReferenceSet(@NotNull PsiElement element, @NotNull String path, @Nullable PsiReferenceProvider provider,
                                   boolean relativeToChangelogFile) {
    this.element = element;
    this.path = path;
    this.relativeToChangelogFile = relativeToChangelogFile;
  }

  public @Nullable PsiFile getContainingFile() {
    return element.getContainingFile();
  }

  /** Which files and folders the variants offer: all by default. */
  public Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }

  public FileReference @NotNull [] getAllReferences() {
    String[] segments = path.split("/", -1);
    FileReference[] references = new FileReference[segments.length];
    for (int i = 0; i < segments.length; i++) references[i] = new FileReference(i, segments);
    return references;
  }

  private List<VirtualFile> baseFolders() {
    List<VirtualFile> folders = new ArrayList<>();
    PsiFile file = getContainingFile();
    VirtualFile changelog = file == null ? null : file.getVirtualFile();
    if (changelog == null) return folders;
    if (relativeToChangelogFile || path.startsWith(".")) {
      if (changelog.getParent() != null) folders.add(changelog.getParent());
    }
    else {
      VirtualFile root = ProjectFileIndex.getInstance(element.getProject()).getSourceRootForFile(changelog);
      if (root != null) folders.add(root);
    }
    return folders;
  }

  /** One segment of the path. */
  public final class FileReference {
    private final int index;
    private final String[] segments;

    FileReference(int index, String[] segments) {
      this.index = index;
      this.segments = segments;
    }

    /** The files and folders (as PSI) in the folder the segments before this one name, that pass the filter. */
    public Object @NotNull [] getVariants() {
      List<Object> variants = new ArrayList<>();
      PsiManager manager = PsiManager.getInstance(element.getProject());
      Condition<PsiFileSystemItem> filter = getReferenceCompletionFilter();
      for (VirtualFile base : baseFolders()) {
        VirtualFile folder = base;
        for (int i = 0; i < index && folder != null; i++) {
          folder = segments[i].equals("..") ? folder.getParent() : segments[i].equals(".") ? folder : folder.findChild(segments[i]);
        }
        if (folder == null || !folder.isDirectory()) continue;
        for (VirtualFile child : folder.getChildren()) {
          PsiFileSystemItem item = child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child);
          if (item != null && filter.value(item)) variants.add(item);
        }
      }
      return variants.toArray();
    }
  }
}
