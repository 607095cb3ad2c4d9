// Stand-in for the IntelliJ Platform's TypeConversionUtil: how a super class's type parameters are bound in a subclass.
package com.intellij.psi.util;

import com.intellij.psi.*;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeConversionUtil {
  private TypeConversionUtil() {
  }

  /** The substitutor of superClass's type parameters as derivedClass (under derivedSubstitutor) binds them. */
  public static @NotNull PsiSubstitutor getSuperClassSubstitutor(@NotNull PsiClass superClass, @NotNull PsiClass derivedClass,
                                                                 @NotNull PsiSubstitutor derivedSubstitutor) {
    PsiSubstitutor found = find(superClass, derivedClass, derivedSubstitutor, new HashSet<>());
    return found != null ? found : PsiSubstitutor.EMPTY;
  }

  private static @Nullable PsiSubstitutor find(PsiClass superClass, PsiClass current, PsiSubstitutor substitutor, Set<PsiClass> visited) {
    if (current == superClass || sameClass(current, superClass)) return substitutor;
    if (!visited.add(current)) return null;
    for (PsiClassType superType : current.getSuperTypes()) {
      PsiClass resolved = superType.resolve();
      if (resolved == null) continue;
      PsiSubstitutor next = PsiSubstitutor.EMPTY;
      PsiTypeParameter[] parameters = resolved.getTypeParameters();
      PsiType[] arguments = superType.getParameters();
      // A raw super type has no arguments, so nothing is put and its parameters stay unbound in
      // this stub, while the platform gives a raw substitutor for raw inheritance.
      for (int i = 0; i < parameters.length && i < arguments.length; i++) next = next.put(parameters[i], substitutor.substitute(arguments[i]));
      PsiSubstitutor found = find(superClass, resolved, next, visited);
      if (found != null) return found;
    }
    return null;
  }

  private static boolean sameClass(PsiClass a, PsiClass b) {
    return a.getQualifiedName() != null && a.getQualifiedName().equals(b.getQualifiedName());
  }

  public static boolean isPrimitiveAndNotNull(@Nullable PsiType type) {
    return type instanceof PsiPrimitiveType && !type.equals(PsiTypes.nullType());
  }

  public static @Nullable PsiType erasure(@Nullable PsiType type) {
    // A type parameter such as T extends Number stays T here, only made raw, while the platform
    // erases it to its first bound, Number.
    if (type instanceof PsiClassType classType) return classType.rawType();
    if (type instanceof PsiArrayType arrayType) return new PsiArrayType(erasure(arrayType.getComponentType()));
    return type;
  }
}
