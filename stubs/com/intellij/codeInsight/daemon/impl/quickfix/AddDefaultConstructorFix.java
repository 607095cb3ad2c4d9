// Stand-in for the IntelliJ Platform's AddDefaultConstructorFix: adds a constructor without parameters to
// a class.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.modcommand.ActionContext;
import com.intellij.modcommand.ModPsiUpdater;
import com.intellij.modcommand.PsiUpdateModCommandAction;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

import org.jetbrains.annotations.NotNull;

public class AddDefaultConstructorFix extends PsiUpdateModCommandAction<PsiClass> {
  public AddDefaultConstructorFix(@NotNull PsiClass aClass) {
    super(aClass);
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Add default constructor";
  }

  @Override
  protected void invoke(@NotNull ActionContext context, @NotNull PsiClass psiClass, @NotNull ModPsiUpdater updater) {
    // Unlike the platform's fix, no visibility suited to the class is set; the constructor keeps
    // whatever the factory creates.
    PsiMethod constructor = JavaPsiFacade.getInstance(psiClass.getProject()).getElementFactory().createConstructor(psiClass.getName());
    PsiMethod[] constructors = psiClass.getConstructors();
    if (constructors.length > 0) psiClass.addAfter(constructor, constructors[constructors.length - 1]);
    else psiClass.add(constructor);
  }
}
