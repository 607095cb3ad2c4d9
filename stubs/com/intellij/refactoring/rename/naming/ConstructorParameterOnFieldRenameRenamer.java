// Stand-in for the IntelliJ Platform's ConstructorParameterOnFieldRenameRenamer: the constructor parameters named
// like a field, renamed with it.
package com.intellij.refactoring.rename.naming;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

public class ConstructorParameterOnFieldRenameRenamer extends AutomaticRenamer {
  public ConstructorParameterOnFieldRenameRenamer(@NotNull PsiField field, @NotNull String newName) {
    PsiClass psiClass = field.getContainingClass();
    if (psiClass == null) return;
    for (PsiMethod constructor : psiClass.getConstructors()) {
      for (PsiParameter parameter : constructor.getParameterList().getParameters()) {
        // This stub needs an exact name match. The platform compares code-style property names, so
        // a field myCount would match a parameter count.
        if (parameter.getName().equals(field.getName())) {
          myElements.add(parameter);
          getRenames().put(parameter, newName);
        }
      }
    }
  }

  @Override
  public String getDialogTitle() {
    return "Rename Constructor Parameters";
  }
}
