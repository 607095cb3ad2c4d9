// Stand-in for the IntelliJ Platform's PsiNavigationSupport: what navigating to an element does (open its
// file at the element).
package com.intellij.ide.util;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.util.PsiNavigateUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiNavigationSupport {
  private static final PsiNavigationSupport INSTANCE = new PsiNavigationSupport();

  public static @NotNull PsiNavigationSupport getInstance() {
    return INSTANCE;
  }

  public @Nullable Navigatable getDescriptor(@NotNull PsiElement element) {
    return new Navigatable() {
      @Override
      public void navigate(boolean requestFocus) {
        PsiNavigateUtil.navigate(element, requestFocus);
      }

      @Override
      public boolean canNavigate() {
        return element.isValid();
      }
    };
  }
}
