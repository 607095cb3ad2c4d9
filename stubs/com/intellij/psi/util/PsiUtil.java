// Stand-in for the IntelliJ Platform's PsiUtil: Java language helpers (which words are keywords at a language level,
// features, the class of a type).
package com.intellij.psi.util;

import com.intellij.pom.java.JavaFeature;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.*;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiUtil {
  private static final Set<String> KEYWORDS = Set.of(
    "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do",
    "double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof",
    "int", "interface", "long", "native", "new", "package", "private", "protected", "public", "return", "short", "static",
    "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile", "while",
    "true", "false", "null");

  private PsiUtil() {
  }

  /** The host's projects are at the highest language level the host knows, so every feature asked about is there. */
  public static boolean isAvailable(@NotNull JavaFeature feature, @NotNull PsiElement element) {
    return true;
  }

  /** Reserved words and literals of Java; "_" became a keyword with Java 9. */
  public static boolean isKeyword(@NotNull String text, @NotNull LanguageLevel level) {
    if (KEYWORDS.contains(text)) return true;
    return "_".equals(text) && level.isAtLeast(LanguageLevel.JDK_11);
  }

  public static @Nullable PsiClass resolveClassInClassTypeOnly(@Nullable PsiType type) {
    return type instanceof PsiClassType classType ? classType.resolve() : null;
  }

  public static @Nullable PsiClass resolveClassInType(@Nullable PsiType type) {
    return type == null ? null : resolveClassInClassTypeOnly(type.getDeepComponentType());
  }

  public static @NotNull LanguageLevel getLanguageLevel(@NotNull PsiElement element) {
    return LanguageLevel.HIGHEST;
  }

  public static @Nullable PsiClass getTopLevelClass(@NotNull PsiElement element) {
    PsiClass top = null;
    for (PsiElement current = element; current != null && !(current instanceof PsiFile); current = current.getParent()) {
      if (current instanceof PsiClass psiClass) top = psiClass;
    }
    return top;
  }

  public static @Nullable String getPackageName(@NotNull PsiClass psiClass) {
    PsiFile file = psiClass.getContainingFile();
    if (file instanceof PsiClassOwner owner) return owner.getPackageName();
    String name = psiClass.getQualifiedName();
    return name == null ? null : ClassUtil.extractPackageName(name);
  }

  public static boolean isAbstractClass(@NotNull PsiClass psiClass) {
    return psiClass.hasModifierProperty(PsiModifier.ABSTRACT);
  }
}
