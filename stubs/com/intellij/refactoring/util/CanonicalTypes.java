// Stand-in for the IntelliJ Platform's CanonicalTypes: a type kept apart from the PSI it came from.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;

public final class CanonicalTypes {
  private CanonicalTypes() {
  }

  public static @NotNull Type createTypeWrapper(@NotNull PsiType type) {
    return new Type(type);
  }

  public static final class Type {
    private final PsiType type;

    private Type(@NotNull PsiType type) {
      this.type = type;
    }

    /** The type as seen from the context element. */
    public @NotNull PsiType getType(PsiElement context) {
      return type;
    }
  }
}
