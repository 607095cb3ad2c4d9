// Stand-in for the IntelliJ Platform's TypeMigrationLabeler: the type a migration root declares.
package com.intellij.refactoring.typeMigration;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;

import org.jetbrains.annotations.Nullable;

public final class TypeMigrationLabeler {
  /**
   * The platform's labeler is created for each migration; this stub cannot be instantiated.
   */
  private TypeMigrationLabeler() {
  }

  public static @Nullable PsiType getElementType(@Nullable PsiElement element) {
    if (element instanceof PsiVariable variable) return variable.getType();
    if (element instanceof PsiMethod method) return method.getReturnType();
    return null;
  }
}
