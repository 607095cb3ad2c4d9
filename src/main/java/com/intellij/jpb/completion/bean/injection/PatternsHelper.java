/*
 * Supplies reusable PSI element patterns for completion in Java code, each describing a caret
 * position right after some token context. The patterns are independent static constants built
 * with the platform's pattern DSL. Each is combined or matched against a completion position by
 * its callers, and none holds mutable state.
 */
package com.intellij.jpb.completion.bean.injection;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiEnumConstant;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiTypeElement;

public class PatternsHelper {
  /**
   * Matches in two cases. The first is an element right after a "." leaf that sits in a construct
   * starting an expression statement. The second is an element after a DOT token whose previous
   * sibling is a method call with an argument list ending in an error element, as in an unclosed
   * call like foo(a. followed by the caret.
   */
  public static final ElementPattern<PsiElement> UNEXPECTED_REFERENCE_AFTER_DOT = PsiJavaPatterns.or(
    PsiJavaPatterns.psiElement().afterLeaf(".").insideStarting(PsiJavaPatterns.psiExpressionStatement()),
    PsiJavaPatterns.psiElement().afterLeaf(
      PsiJavaPatterns.psiElement(JavaTokenType.DOT).afterSibling(
        PsiJavaPatterns.psiElement(PsiMethodCallExpression.class).withLastChild(
          PsiJavaPatterns.psiElement(PsiExpressionList.class).withLastChild(
            PsiJavaPatterns.psiElement(PsiErrorElement.class))))));

  /**
   * Matches when the previous leaf is any of the four numeric literal token types (double, long,
   * float or integer), for example the caret right after 42 or 1.5f.
   */
  public static final ElementPattern<PsiElement> AFTER_NUMBER_LITERAL =
    PsiJavaPatterns.psiElement().afterLeaf(
      PsiJavaPatterns.psiElement().withElementType(PsiJavaPatterns.elementType()
                                                     .oneOf(JavaTokenType.DOUBLE_LITERAL, JavaTokenType.LONG_LITERAL, JavaTokenType.FLOAT_LITERAL,
                                                            JavaTokenType.INTEGER_LITERAL)));

  /**
   * Matches an element parsed inside a type element whose previous leaf lies within an enum
   * constant. The strict ancestor search stops at a class or an expression list, so leaves in a
   * constant's arguments or its body class do not count.
   */
  public static final ElementPattern<PsiElement> AFTER_ENUM_CONSTANT =
    PsiJavaPatterns.psiElement().inside(PsiTypeElement.class).afterLeaf(
      PsiJavaPatterns.psiElement().inside(true, PsiJavaPatterns.psiElement(PsiEnumConstant.class),
                                          PsiJavaPatterns.psiElement(PsiClass.class, PsiExpressionList.class)));


}
