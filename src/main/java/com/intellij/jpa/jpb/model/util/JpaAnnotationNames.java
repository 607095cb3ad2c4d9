package com.intellij.jpa.jpb.model.util;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * The qualified names of the persistence and validation annotations in both their forms
 * (jakarta.* and the older javax.*): the model reads whichever of them the code uses.
 */
public final class JpaAnnotationNames {
  public static final String JAKARTA_PERSISTENCE = "jakarta.persistence.";
  public static final String JAVAX_PERSISTENCE = "javax.persistence.";

  private JpaAnnotationNames() {
  }

  /** jakarta.persistence.X and javax.persistence.X for the simple name X. */
  public static @NotNull List<String> jpa(@NotNull String simpleName) {
    return List.of(JAKARTA_PERSISTENCE + simpleName, JAVAX_PERSISTENCE + simpleName);
  }

  /** jakarta.validation.constraints.X and javax.validation.constraints.X. */
  public static @NotNull List<String> validation(@NotNull String simpleName) {
    return List.of("jakarta.validation.constraints." + simpleName, "javax.validation.constraints." + simpleName);
  }

  public static @Nullable PsiAnnotation findJpa(@Nullable PsiModifierListOwner owner, @NotNull String simpleName) {
    return StudioAnnotationUtil.findAnnotation(owner, jpa(simpleName));
  }

  public static boolean hasJpa(@Nullable PsiModifierListOwner owner, @NotNull String simpleName) {
    return findJpa(owner, simpleName) != null;
  }

  public static @Nullable PsiAnnotation findValidation(@Nullable PsiModifierListOwner owner, @NotNull String simpleName) {
    return StudioAnnotationUtil.findAnnotation(owner, validation(simpleName));
  }

  /** The same annotation in both forms when it is a persistence or validation one, else itself. */
  public static @NotNull List<String> allForms(@NotNull String fqn) {
    if (fqn.startsWith(JAKARTA_PERSISTENCE)) return jpa(fqn.substring(JAKARTA_PERSISTENCE.length()));
    if (fqn.startsWith(JAVAX_PERSISTENCE)) return jpa(fqn.substring(JAVAX_PERSISTENCE.length()));
    if (fqn.startsWith("jakarta.validation.")) return List.of(fqn, "javax" + fqn.substring("jakarta".length()));
    if (fqn.startsWith("javax.validation.")) return List.of("jakarta" + fqn.substring("javax".length()), fqn);
    return List.of(fqn);
  }
}
