// Stand-in for the IntelliJ Platform's PsiSubstitutor: a mapping of type parameters to types.
package com.intellij.psi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiSubstitutor {
  public static final PsiSubstitutor EMPTY = new PsiSubstitutor(Collections.emptyMap());
  private final Map<PsiTypeParameter, PsiType> map;

  private PsiSubstitutor(Map<PsiTypeParameter, PsiType> map) {
    this.map = map;
  }

  public @Nullable PsiType substitute(@NotNull PsiTypeParameter typeParameter) {
    return map.get(typeParameter);
  }

  public @Nullable PsiType substitute(@Nullable PsiType type) {
    return type;
  }

  public @NotNull PsiSubstitutor put(@NotNull PsiTypeParameter classParameter, @Nullable PsiType mapping) {
    Map<PsiTypeParameter, PsiType> copy = new HashMap<>(map);
    copy.put(classParameter, mapping);
    return new PsiSubstitutor(copy);
  }

  public @NotNull Map<PsiTypeParameter, PsiType> getSubstitutionMap() {
    return Collections.unmodifiableMap(map);
  }

  public boolean isValid() {
    return true;
  }
}
