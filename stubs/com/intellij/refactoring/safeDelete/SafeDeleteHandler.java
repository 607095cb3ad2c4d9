// Stand-in for the IntelliJ Platform's SafeDeleteHandler: deletes declarations safely. Usages found outside
// the deleted elements are reported first and the user decides whether to delete anyway.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SafeDeleteHandler {
  private SafeDeleteHandler() {
  }

  /**
   * checkSuperMethods is ignored here; the platform's handler uses it to also ask about deleting
   * the super methods an element overrides.
   */
  public static void invoke(@NotNull Project project, PsiElement @NotNull [] elements, boolean checkSuperMethods,
                            @Nullable Runnable successRunnable) {
    List<PsiReference> usages = new ArrayList<>();
    for (PsiElement element : elements) {
      for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
        if (!isInside(reference.getElement(), elements)) usages.add(reference);
      }
    }
    if (!usages.isEmpty()) {
      String message = usages.size() + " usage(s) of the element to delete found. Delete anyway?";
      if (Messages.showYesNoDialog(project, message, "Safe Delete", Messages.getWarningIcon()) != Messages.YES) return;
    }
    WriteCommandAction.writeCommandAction(project).run(() -> {
      for (PsiElement element : elements) {
        if (element.isValid()) element.delete();
      }
    });
    if (successRunnable != null) successRunnable.run();
  }

  private static boolean isInside(PsiElement element, PsiElement[] roots) {
    for (PsiElement root : roots) {
      if (PsiTreeUtil.isAncestor(root, element, false)) return true;
    }
    return false;
  }
}
