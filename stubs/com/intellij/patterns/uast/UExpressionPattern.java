// Stand-in for the IntelliJ Platform's UExpressionPattern: conditions on a UAST expression, such as
// being the value of a given parameter of a given annotation.
package com.intellij.patterns.uast;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.util.ProcessingContext;

import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.java.JavaUastConverter;

public class UExpressionPattern<T extends UExpression, Self extends UExpressionPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> type;
  private final BiPredicate<T, ProcessingContext> condition;

  protected UExpressionPattern(@NotNull Class<T> type, @NotNull BiPredicate<T, ProcessingContext> condition) {
    this.type = type;
    this.condition = condition;
  }

  /** The same kind of pattern with one more condition. */
  protected Self with(@NotNull BiPredicate<T, ProcessingContext> more) {
    @SuppressWarnings("unchecked") Self self = (Self)new UExpressionPattern<>(type, condition.and(more));
    return self;
  }

  @Override
  public boolean accepts(@Nullable Object o, ProcessingContext context) {
    return type.isInstance(o) && condition.test(type.cast(o), context);
  }

  /** The expression is the value (or one of the values) of the parameter of an annotation with the given name. */
  public @NotNull Self annotationParam(@NotNull String annotationQualifiedName, @NotNull String parameterName) {
    return annotationParam(new ElementPattern<String>() {
      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        return annotationQualifiedName.equals(o);
      }
    }, parameterName);
  }

  public @NotNull Self annotationParam(@NotNull ElementPattern<String> annotationQualifiedName, @NotNull String parameterName) {
    // This stub finds the annotation through Java PSI parents, so only values in Java annotations
    // match, whereas the platform walks UAST parents and covers other languages.
    return with((expression, context) -> {
      PsiNameValuePair pair = parameterOf(expression);
      PsiAnnotation annotation = pair == null ? null : annotationOf(pair);
      return annotation != null && parameterName.equals(pair.getAttributeName())
             && annotationQualifiedName.accepts(annotation.getQualifiedName(), context);
    });
  }

  public @NotNull Self annotationParams(@NotNull ElementPattern<UAnnotation> annotationPattern, @NotNull ElementPattern<String> parameterNames) {
    return with((expression, context) -> {
      PsiNameValuePair pair = parameterOf(expression);
      PsiAnnotation annotation = pair == null ? null : annotationOf(pair);
      return annotation != null && parameterNames.accepts(pair.getAttributeName(), context)
             && annotationPattern.accepts(JavaUastConverter.convert(annotation), context);
    });
  }

  /** The annotation parameter whose value is the expression, directly or as an element of {a, b}. */
  private static @Nullable PsiNameValuePair parameterOf(UExpression expression) {
    PsiElement psi = expression.getSourcePsi();
    PsiElement parent = psi == null ? null : psi.getParent();
    if (parent instanceof PsiArrayInitializerMemberValue) parent = parent.getParent();
    return parent instanceof PsiNameValuePair pair ? pair : null;
  }

  private static @Nullable PsiAnnotation annotationOf(PsiNameValuePair pair) {
    PsiElement list = pair.getParent();
    return list instanceof PsiAnnotationParameterList && list.getParent() instanceof PsiAnnotation annotation ? annotation : null;
  }

  public static class Capture<T extends UExpression> extends UExpressionPattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> type, @NotNull BiPredicate<T, ProcessingContext> condition) {
      super(type, condition);
    }

    @Override
    protected Capture<T> with(@NotNull BiPredicate<T, ProcessingContext> more) {
      return new Capture<>(getType(), (expression, context) -> accepts(expression, context) && more.test(expression, context));
    }
  }

  Class<T> getType() {
    return type;
  }
}
