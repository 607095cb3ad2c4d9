// Stand-in for the IntelliJ Platform's PsiTypesUtil: the class of a type, the type of a class.
package com.intellij.psi.util;

import com.intellij.psi.*;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiTypesUtil {
  private PsiTypesUtil() {
  }

  public static @Nullable PsiClass getPsiClass(@Nullable PsiType type) {
    return type instanceof PsiClassType classType ? classType.resolve() : null;
  }

  public static @NotNull PsiClassType getClassType(@NotNull PsiClass psiClass) {
    return JavaPsiFacade.getElementFactory(psiClass.getProject()).createType(psiClass);
  }

  public static @NotNull String getDefaultValueOfType(@Nullable PsiType type) {
    if (type instanceof PsiPrimitiveType primitive) {
      return switch (primitive.getName()) {
        case "boolean" -> "false";
        case "char" -> "'\\0'";
        case "long" -> "0L";
        case "float" -> "0.0f";
        case "double" -> "0.0";
        default -> "0";
      };
    }
    return "null";
  }

  public static @Nullable PsiType getExpectedTypeByParent(@NotNull PsiElement element) {
    // Always null in this stub, while the platform works the type out from the parent, such as a
    // variable's declared type for its initializer or the method's return type for a return value.
    return null;
  }
}
