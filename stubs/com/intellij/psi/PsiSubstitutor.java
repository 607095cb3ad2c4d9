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

  /**
   * An unmapped type parameter gives null in this stub, whereas the platform's substitutor answers
   * with the type of the parameter itself.
   */
  public @Nullable PsiType substitute(@NotNull PsiTypeParameter typeParameter) {
    return map.get(typeParameter);
  }

  /** The type with the type parameters of this substitutor replaced by their types. */
  public @Nullable PsiType substitute(@Nullable PsiType type) {
    if (type == null || map.isEmpty()) return type;
    if (type instanceof PsiClassType classType) {
      PsiClass resolved = classType.resolve();
      if (resolved instanceof PsiTypeParameter parameter && map.containsKey(parameter)) return map.get(parameter);
      PsiType[] parameters = classType.getParameters();
      if (resolved == null || parameters.length == 0) return type;
      PsiType[] substituted = new PsiType[parameters.length];
      for (int i = 0; i < parameters.length; i++) substituted[i] = substitute(parameters[i]);
      return new com.intellij.psi.impl.source.PsiClassReferenceType(resolved, substituted);
    }
    if (type instanceof PsiEllipsisType ellipsis) return new PsiEllipsisType(substitute(ellipsis.getComponentType()));
    if (type instanceof PsiArrayType array) return new PsiArrayType(substitute(array.getComponentType()));
    if (type instanceof PsiWildcardType wildcard && wildcard.getBound() != null) {
      PsiType bound = substitute(wildcard.getBound());
      return wildcard.isExtends() ? PsiWildcardType.createExtends(wildcard.getManager(), bound) : PsiWildcardType.createSuper(wildcard.getManager(), bound);
    }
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

  /**
   * Always true in this stub; the platform's substitutor checks that each mapped type is still
   * valid.
   */
  public boolean isValid() {
    return true;
  }
}
