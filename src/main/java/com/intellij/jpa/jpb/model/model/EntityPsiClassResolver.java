package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the class a language's PSI shows for an entity into the class the model reads. Java
 * classes are read as they are, so there is no resolver for them (the only language whose
 * classes this host parses); a language seen through generated views would have one.
 */
public abstract class EntityPsiClassResolver {
  /** The resolver for the class's language, or null when its classes need no resolving. */
  public static @Nullable EntityPsiClassResolver getInstance(@NotNull PsiClass psiClass) {
    return null;
  }

  public abstract @Nullable PsiClass resolveClass(@NotNull PsiClass psiClass);
}
