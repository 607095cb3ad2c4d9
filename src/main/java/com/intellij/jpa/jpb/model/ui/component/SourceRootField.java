/*
 * Builds a combo box of the given source roots, keeping only those that resolve to a PSI
 * directory, and preselects the root that contains the directory the creation started from. Each
 * item holds the root, its directory and a label relative to the project base path, and the
 * renderer draws that label. The static filter narrows the roots by module before they reach the
 * constructor.
 */
package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.ui.ColoredListCellRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The source root a new class goes to. It starts at the root that holds the directory the creation
 * started from.
 */
public class SourceRootField extends ComboBox<SourceRootField.SourceRootItem> {
  public SourceRootField(@NotNull Project project, @NotNull List<VirtualFile> sourceRoots, @Nullable PsiDirectory directory) {
    // With no directory, current stays null and root.equals(null) never matches, so the loop
    // preselects nothing.
    VirtualFile current = directory == null ? null : ProjectFileIndex.getInstance(project).getSourceRootForFile(directory.getVirtualFile());
    PsiManager psiManager = PsiManager.getInstance(project);
    SourceRootItem selected = null;
    for (VirtualFile root : sourceRoots) {
      PsiDirectory rootDirectory = psiManager.findDirectory(root);
      if (rootDirectory == null) continue;
      SourceRootItem item = new SourceRootItem(root, rootDirectory, project);
      addItem(item);
      if (root.equals(current)) selected = item;
    }
    // When no root matched, the combo box keeps the selection that adding items gave it, which for
    // a Swing combo box model is the first item added.
    if (selected != null) setSelectedItem(selected);
    setRenderer(new ColoredListCellRenderer<>() {
      @Override
      protected void customizeCellRenderer(@NotNull JList<? extends SourceRootItem> list, SourceRootItem value, int index, boolean selected,
                                           boolean hasFocus) {
        // The renderer may be given null, for example when the list is empty, and then draws
        // nothing.
        if (value != null) append(value.toString());
      }
    });
  }

  /** The roots whose module the filter accepts (roots outside any module are kept). */
  public static @NotNull List<VirtualFile> filterSourceRoots(@NotNull List<VirtualFile> sourceRoots, @NotNull Project project,
                                                            @NotNull Predicate<Module> moduleFilter) {
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile root : sourceRoots) {
      Module module = ModuleUtilCore.findModuleForFile(root, project);
      if (module == null || moduleFilter.test(module)) result.add(root);
    }
    return result;
  }

  /** A source root offered in the field. */
  public static final class SourceRootItem {
    private final VirtualFile myRoot;
    private final @NotNull PsiDirectory myDirectory;
    private final String myPresentation;

    SourceRootItem(@NotNull VirtualFile root, @NotNull PsiDirectory directory, @NotNull Project project) {
      myRoot = root;
      myDirectory = directory;
      String base = project.getBasePath();
      String path = root.getPath();
      // For example, with base /work/app and root /work/app/src/main/java the label is
      // src/main/java. The added slash keeps a sibling such as /work/app2/src from being cut
      // short, and a root outside the base shows its full path.
      myPresentation = base != null && path.startsWith(base + "/") ? path.substring(base.length() + 1) : path;
    }

    public @NotNull VirtualFile getRoot() {
      return myRoot;
    }

    public @NotNull PsiDirectory getDirectory() {
      return myDirectory;
    }

    @Override
    public String toString() {
      return myPresentation;
    }
  }
}
