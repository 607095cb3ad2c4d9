// Stand-in for the IntelliJ Platform's MethodSignatureUtil: method signatures and finding methods by them.
package com.intellij.psi.util;

import com.intellij.psi.*;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MethodSignatureUtil {
  private MethodSignatureUtil() {
  }

  public static @NotNull MethodSignature createMethodSignature(@NotNull String name, PsiType @NotNull [] parameterTypes,
                                                                PsiTypeParameter @NotNull [] typeParameters, @NotNull PsiSubstitutor substitutor) {
    return new MethodSignature(name, parameterTypes, typeParameters, substitutor, false);
  }

  public static @NotNull MethodSignature createMethodSignature(@NotNull String name, PsiType @NotNull [] parameterTypes,
                                                                PsiTypeParameter @NotNull [] typeParameters, @NotNull PsiSubstitutor substitutor,
                                                                boolean isConstructor) {
    return new MethodSignature(name, parameterTypes, typeParameters, substitutor, isConstructor);
  }

  public static @Nullable PsiMethod findMethodBySignature(@NotNull PsiClass psiClass, @NotNull MethodSignature signature, boolean checkBases) {
    for (PsiMethod method : psiClass.findMethodsByName(signature.getName(), checkBases)) {
      if (method.getSignature(PsiSubstitutor.EMPTY).equals(signature)) return method;
    }
    return null;
  }

  public static @Nullable PsiMethod findMethodBySignature(@NotNull PsiClass psiClass, @NotNull PsiMethod patternMethod, boolean checkBases) {
    return findMethodBySignature(psiClass, patternMethod.getSignature(PsiSubstitutor.EMPTY), checkBases);
  }

  public static boolean areSignaturesEqual(@NotNull PsiMethod method1, @NotNull PsiMethod method2) {
    return method1.getSignature(PsiSubstitutor.EMPTY).equals(method2.getSignature(PsiSubstitutor.EMPTY));
  }

  /** Whether a method of subSignature overrides one of superSignature: the same name and (substituted, erased) parameter types. */
  public static boolean isSubsignature(@NotNull MethodSignature superSignature, @NotNull MethodSignature subSignature) {
    // Plain erased equality is used here, so foo(List<String>) and foo(List<Integer>) count as
    // subsignatures, while the platform requires equal substituted types or the sub matching the
    // super's erasure.
    return superSignature.equals(subSignature);
  }
}
