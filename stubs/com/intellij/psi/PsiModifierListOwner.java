// Stand-in for the IntelliJ Platform's PsiModifierListOwner: a declaration with modifiers and annotations.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Annotation lookups go through the modifier list; with no list, none are found.
 */
public interface PsiModifierListOwner extends PsiElement {
  PsiModifierListOwner[] EMPTY_ARRAY = new PsiModifierListOwner[0];

  @Nullable PsiModifierList getModifierList();

  boolean hasModifierProperty(@NotNull String name);

  default PsiAnnotation @NotNull [] getAnnotations() {
    PsiModifierList list = getModifierList();
    return list == null ? PsiAnnotation.EMPTY_ARRAY : list.getAnnotations();
  }

  default @Nullable PsiAnnotation getAnnotation(@NotNull String fqn) {
    PsiModifierList list = getModifierList();
    return list == null ? null : list.findAnnotation(fqn);
  }

  default boolean hasAnnotation(@NotNull String fqn) {
    return getAnnotation(fqn) != null;
  }
}
