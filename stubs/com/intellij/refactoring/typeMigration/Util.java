// Stand-in for the IntelliJ Platform's type-migration Util: whether elements can be migrated.
package com.intellij.refactoring.typeMigration;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public final class Util {
  private Util() {
  }

  /** True when there are roots and each declares a type (a variable's or a method's return type). */
  public static boolean canBeMigrated(PsiElement @Nullable [] roots) {
    if (roots == null || roots.length == 0) return false;
    for (PsiElement root : roots) {
      if (root == null || TypeMigrationLabeler.getElementType(root) == null) return false;
    }
    return true;
  }
}
