// Stand-in for the IntelliJ Platform's PsiMethodPattern: conditions on a method.
package com.intellij.patterns;

import com.intellij.psi.PsiMethod;
import com.intellij.util.ProcessingContext;

import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;

public class PsiMethodPattern extends PsiElementPattern<PsiMethod> {
  PsiMethodPattern(@NotNull BiPredicate<PsiMethod, ProcessingContext> condition) {
    super(PsiMethod.class, condition);
  }

  public @NotNull PsiMethodPattern constructor(boolean isConstructor) {
    return new PsiMethodPattern(getCondition().and((method, context) -> method.isConstructor() == isConstructor));
  }

  public @NotNull PsiMethodPattern withoutModifiers(String @NotNull ... modifiers) {
    return new PsiMethodPattern(getCondition().and((method, context) -> {
      for (String modifier : modifiers) {
        if (method.hasModifierProperty(modifier)) return false;
      }
      return true;
    }));
  }
}
