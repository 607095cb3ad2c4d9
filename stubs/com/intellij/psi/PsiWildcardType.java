// Stand-in for the IntelliJ Platform's PsiWildcardType: ?, ? extends T, ? super T.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiWildcardType extends PsiType {
  private final PsiManager manager;
  private final boolean isExtending;
  private final PsiType bound;

  private PsiWildcardType(PsiManager manager, boolean isExtending, PsiType bound) {
    // Wildcards here never carry type annotations, unlike the platform's, which can be annotated.
    super(PsiAnnotation.EMPTY_ARRAY);
    this.manager = manager;
    this.isExtending = isExtending;
    this.bound = bound;
  }

  public static @NotNull PsiWildcardType createUnbounded(@NotNull PsiManager manager) {
    return new PsiWildcardType(manager, false, null);
  }

  public static @NotNull PsiWildcardType createExtends(@NotNull PsiManager manager, @NotNull PsiType bound) {
    return new PsiWildcardType(manager, true, bound);
  }

  public static @NotNull PsiWildcardType createSuper(@NotNull PsiManager manager, @NotNull PsiType bound) {
    return new PsiWildcardType(manager, false, bound);
  }

  public @Nullable PsiType getBound() {
    return bound;
  }

  public boolean isBounded() {
    return bound != null;
  }

  public boolean isExtends() {
    return bound != null && isExtending;
  }

  public boolean isSuper() {
    return bound != null && !isExtending;
  }

  public @NotNull PsiType getExtendsBound() {
    return isExtends() ? bound : PsiType.getJavaLangObject(manager, com.intellij.psi.search.GlobalSearchScope.allScope(manager.getProject()));
  }

  public @NotNull PsiType getSuperBound() {
    return isSuper() ? bound : PsiTypes.nullType();
  }

  public PsiManager getManager() {
    return manager;
  }

  @Override
  public @NotNull String getPresentableText() {
    return bound == null ? "?" : (isExtending ? "? extends " : "? super ") + bound.getPresentableText();
  }

  @Override
  public @NotNull String getCanonicalText() {
    return bound == null ? "?" : (isExtending ? "? extends " : "? super ") + bound.getCanonicalText();
  }

  @Override
  public boolean isValid() {
    return bound == null || bound.isValid();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiWildcardType other && other.isExtending == isExtending && java.util.Objects.equals(other.bound, bound);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hashCode(bound) + (isExtending ? 1 : 0);
  }
}
