// Stand-in for the IntelliJ Platform's PsiJavaPatterns: patterns on Java PSI elements.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.PsiComment;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiJavaPatterns extends PlatformPatterns {
  /** An element of any of the classes. */
  @SafeVarargs
  public static @NotNull PsiElementPattern<PsiElement> psiElement(@NotNull Class<? extends PsiElement> @NotNull ... classes) {
    return new PsiElementPattern<>(PsiElement.class, (element, context) -> {
      for (Class<? extends PsiElement> aClass : classes) {
        if (aClass.isInstance(element)) return true;
      }
      return false;
    });
  }

  public static @NotNull PsiElementPattern<PsiElement> psiElement(@NotNull IElementType type) {
    return PlatformPatterns.psiElement(type);
  }

  public static @NotNull PsiMethodPattern psiMethod() {
    return new PsiMethodPattern((method, context) -> true);
  }

  /** A statement made of one expression (and its semicolon). */
  public static @NotNull PsiElementPattern<PsiStatement> psiExpressionStatement() {
    // This stub decides by the children rather than by class: any statement made of one expression
    // plus semicolons passes. The platform's pattern matches PsiExpressionStatement elements.
    return new PsiElementPattern<>(PsiStatement.class, (statement, context) -> {
      int expressions = 0;
      for (PsiElement child = statement.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof PsiWhiteSpace || child instanceof PsiComment) continue;
        if (child instanceof PsiExpression) expressions++;
        else if (!";".equals(child.getText())) return false;
      }
      return expressions == 1;
    });
  }

  /** Any of the patterns accepts. */
  @SafeVarargs
  public static <E> @NotNull ElementPattern<E> or(@NotNull ElementPattern<? extends E> @NotNull ... patterns) {
    return new ElementPattern<>() {
      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        for (ElementPattern<? extends E> pattern : patterns) {
          if (pattern.accepts(o, context)) return true;
        }
        return false;
      }
    };
  }
}
