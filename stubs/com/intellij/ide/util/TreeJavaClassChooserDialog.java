// Stand-in for the IntelliJ Platform's TreeJavaClassChooserDialog: a dialog listing the project's classes in a
// scope that the filter accepts (by name and package), the initial class selected; OK picks the selected one.
package com.intellij.ide.util;

import com.intellij.host.ProjectFiles;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeJavaClassChooserDialog extends DialogWrapper implements TreeClassChooser {
  private final JBList<PsiClass> list;

  public TreeJavaClassChooserDialog(@NotNull String title, @NotNull Project project, @NotNull GlobalSearchScope scope,
                                    @Nullable ClassFilter classFilter, @Nullable PsiClass baseClass, @Nullable PsiClass initialClass,
                                    boolean isShowMembers) {
    // The isShowMembers argument is ignored here, while the platform's chooser shows class members
    // in its tree when it is true.
    super(project);
    List<PsiClass> classes = new ArrayList<>();
    for (VirtualFile file : ProjectFiles.list(project)) {
      if (!scope.contains(file)) continue;
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      if (!(psiFile instanceof PsiClassOwner owner)) continue;
      for (PsiClass psiClass : owner.getClasses()) {
        if ((classFilter == null || classFilter.isAccepted(psiClass)) && (baseClass == null || psiClass.isInheritor(baseClass, true))) {
          classes.add(psiClass);
        }
      }
    }
    // A flat list replaces the platform's dialog, which has a project tree and a search-by-name
    // tab.
    list = new JBList<>(classes);
    // Each class shows as its name and package, as in the platform's chooser.
    DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    list.setCellRenderer((view, psiClass, index, selected, focused) -> renderer.getListCellRendererComponent(
      view, psiClass.getName() + " (" + StringUtil.getPackageName(String.valueOf(psiClass.getQualifiedName())) + ")", index, selected, focused));
    if (initialClass != null) list.setSelectedValue(initialClass, true);
    setTitle(title);
    init();
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    return new JBScrollPane(list);
  }

  @Override
  public void showDialog() {
    show();
  }

  @Override
  public @Nullable PsiClass getSelected() {
    return isOK() ? list.getSelectedValue() : null;
  }
}
