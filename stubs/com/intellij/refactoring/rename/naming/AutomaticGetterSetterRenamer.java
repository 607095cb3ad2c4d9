// Stand-in for the IntelliJ Platform's AutomaticGetterSetterRenamer: a field's getter and setter, renamed after the
// field's new name.
package com.intellij.refactoring.rename.naming;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PropertyUtilBase;

import org.jetbrains.annotations.NotNull;

public class AutomaticGetterSetterRenamer extends AutomaticRenamer {
  public AutomaticGetterSetterRenamer(@NotNull PsiElement element, @NotNull String newName) {
    if (!(element instanceof PsiField field)) return;
    add(PropertyUtilBase.findGetterForField(field), PropertyUtilBase.suggestGetterName(newName, field.getType()));
    add(PropertyUtilBase.findSetterForField(field), PropertyUtilBase.suggestSetterName(newName));
  }

  private void add(PsiMethod accessor, String newName) {
    if (accessor == null) return;
    myElements.add(accessor);
    getRenames().put(accessor, newName);
  }

  @Override
  public String getDialogTitle() {
    return "Rename Accessors";
  }
}
