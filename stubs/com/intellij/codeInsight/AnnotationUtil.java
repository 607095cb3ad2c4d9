// Stand-in for the IntelliJ Platform's AnnotationUtil: finds annotations on declarations and reads the
// values written in them.
package com.intellij.codeInsight;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiModifierListOwner;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnotationUtil {
  private AnnotationUtil() {
  }

  /** The first annotation on the element whose qualified name is one of the given ones. */
  public static @Nullable PsiAnnotation findAnnotation(@Nullable PsiModifierListOwner listOwner, String @NotNull ... annotationNames) {
    return findAnnotation(listOwner, List.of(annotationNames));
  }

  public static @Nullable PsiAnnotation findAnnotation(@Nullable PsiModifierListOwner listOwner, @NotNull Collection<String> annotationNames) {
    if (listOwner == null) return null;
    for (PsiAnnotation annotation : listOwner.getAnnotations()) {
      if (annotationNames.contains(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }

  /** The string value of an attribute, its default included. */
  public static @Nullable String getStringAttributeValue(@NotNull PsiAnnotation annotation, @Nullable String attributeName) {
    return getStringAttributeValue(annotation.findAttributeValue(attributeName));
  }

  public static @Nullable String getDeclaredStringAttributeValue(@NotNull PsiAnnotation annotation, @Nullable String attributeName) {
    return getStringAttributeValue(annotation.findDeclaredAttributeValue(attributeName));
  }

  public static @Nullable String getStringAttributeValue(@Nullable PsiAnnotationMemberValue value) {
    return value instanceof PsiLiteral literal && literal.getValue() instanceof String string ? string : null;
  }

  public static @Nullable Boolean getBooleanAttributeValue(@NotNull PsiAnnotation annotation, @Nullable String attributeName) {
    PsiAnnotationMemberValue value = annotation.findAttributeValue(attributeName);
    return value instanceof PsiLiteral literal && literal.getValue() instanceof Boolean bool ? bool : null;
  }

  /** The values of an array attribute; a single value counts as an array of one. */
  public static @NotNull List<PsiAnnotationMemberValue> arrayAttributeValues(@Nullable PsiAnnotationMemberValue attributeValue) {
    if (attributeValue instanceof PsiArrayInitializerMemberValue array) return List.of(array.getInitializers());
    return attributeValue == null ? List.of() : List.of(attributeValue);
  }
}
