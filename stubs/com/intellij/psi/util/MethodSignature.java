// Stand-in for the IntelliJ Platform's MethodSignature: a method's name and parameter types.
package com.intellij.psi.util;

import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class MethodSignature {
  private final String name;
  private final PsiType[] parameterTypes;
  private final PsiTypeParameter[] typeParameters;
  private final PsiSubstitutor substitutor;
  private final boolean constructor;

  public MethodSignature(@NotNull String name, PsiType @NotNull [] parameterTypes, PsiTypeParameter @NotNull [] typeParameters,
                         @NotNull PsiSubstitutor substitutor, boolean constructor) {
    this.name = name;
    this.parameterTypes = parameterTypes;
    this.typeParameters = typeParameters;
    this.substitutor = substitutor;
    this.constructor = constructor;
  }

  public @NotNull String getName() {
    return name;
  }

  public PsiType @NotNull [] getParameterTypes() {
    return parameterTypes;
  }

  public PsiTypeParameter @NotNull [] getTypeParameters() {
    return typeParameters;
  }

  public @NotNull PsiSubstitutor getSubstitutor() {
    return substitutor;
  }

  public boolean isConstructor() {
    return constructor;
  }

  /** Same name and same erased parameter types. */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof MethodSignature other) || !other.name.equals(name) || other.parameterTypes.length != parameterTypes.length) return false;
    for (int i = 0; i < parameterTypes.length; i++) {
      if (!erasure(parameterTypes[i]).equals(erasure(other.parameterTypes[i]))) return false;
    }
    return true;
  }

  /**
   * Erasure here only cuts out the text from the first '<' to the last '>'; a type parameter T
   * stays T and the substitutor is unused, while the platform erases T to its bound.
   */
  private static String erasure(PsiType type) {
    String text = type.getCanonicalText();
    int lt = text.indexOf('<');
    return lt < 0 ? text : text.substring(0, lt) + text.substring(text.lastIndexOf('>') + 1);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + parameterTypes.length;
  }

  @Override
  public String toString() {
    return name + Arrays.toString(parameterTypes);
  }
}
