// Stand-in for the IntelliJ Platform's PsiNavigateUtil: opens an element in the editor (focus requested).
package com.intellij.util;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public final class PsiNavigateUtil {
  private PsiNavigateUtil() {
  }

  public static void navigate(@Nullable PsiElement element) {
    if (element instanceof Navigatable navigatable && navigatable.canNavigate()) navigatable.navigate(true);
  }
}
