package com.intellij.jpa.jpb.model.util;

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.AnnotationDescriptor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the values written in annotations: strings, numbers, booleans, enum constants, classes and
 * arrays of them, as they are declared in the source. Values that are not declared are not guessed
 * here: the callers know the defaults of the annotations they read.
 */
public final class StudioAnnotationUtil {
  private StudioAnnotationUtil() {
  }

  /** The first of the given annotations (javax or jakarta forms alike) found on the element. */
  public static @Nullable PsiAnnotation findJpbAnnotation(@Nullable PsiModifierListOwner owner, AnnotationDescriptor... descriptors) {
    if (owner == null) return null;
    for (AnnotationDescriptor descriptor : descriptors) {
      PsiAnnotation annotation = findAnnotation(owner, descriptor.getAllPossibleFqns());
      if (annotation != null) return annotation;
    }
    return null;
  }

  /** The first annotation on the element whose qualified name is one of the given ones. */
  public static @Nullable PsiAnnotation findAnnotation(@Nullable PsiModifierListOwner owner, @NotNull Iterable<String> fqns) {
    if (owner == null) return null;
    for (String fqn : fqns) {
      PsiAnnotation annotation = owner.getAnnotation(fqn);
      if (annotation != null) return annotation;
    }
    return null;
  }

  public static @Nullable PsiAnnotationMemberValue getDeclaredValue(@Nullable PsiAnnotation annotation, @NotNull String name) {
    if (annotation == null) return null;
    PsiAnnotationMemberValue value = annotation.findDeclaredAttributeValue(name);
    if (value == null && "value".equals(name)) value = annotation.findDeclaredAttributeValue(null);
    return value;
  }

  /** A string attribute; the default when it is not declared. */
  public static @Nullable String getStringAttributeValue(@Nullable PsiAnnotation annotation, @NotNull String name, @Nullable String defaultValue) {
    PsiAnnotationMemberValue value = getDeclaredValue(annotation, name);
    if (value == null) return defaultValue;
    String text = stringOf(value);
    return text != null ? text : defaultValue;
  }

  /** The name of the enum constant declared for the attribute (STRING for EnumType.STRING). */
  public static @Nullable String getDeclaredEnumStringValue(@Nullable PsiAnnotation annotation, @NotNull String name) {
    PsiAnnotationMemberValue value = getDeclaredValue(annotation, name);
    if (value == null) return null;
    return enumNameOf(value);
  }

  /** The enum constant names of an attribute that holds one constant or an array of them. */
  public static @NotNull List<String> getDeclaredEnumStringValues(@Nullable PsiAnnotation annotation, @NotNull String name) {
    List<String> result = new ArrayList<>();
    for (PsiAnnotationMemberValue value : valuesOf(getDeclaredValue(annotation, name))) {
      String constant = enumNameOf(value);
      if (constant != null) result.add(constant);
    }
    return result;
  }

  public static @Nullable Integer getIntAttributeValue(@Nullable PsiAnnotation annotation, @NotNull String name) {
    PsiAnnotationMemberValue value = getDeclaredValue(annotation, name);
    if (value == null) return null;
    Object constant = constantOf(value);
    if (constant instanceof Number) return ((Number)constant).intValue();
    try {
      return Integer.valueOf(value.getText().trim());
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  public static @Nullable Long getLongAttributeValue(@Nullable PsiAnnotation annotation, @NotNull String name) {
    PsiAnnotationMemberValue value = getDeclaredValue(annotation, name);
    if (value == null) return null;
    Object constant = constantOf(value);
    if (constant instanceof Number) return ((Number)constant).longValue();
    try {
      return Long.valueOf(value.getText().trim().replaceAll("[lL]$", ""));
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /** A boolean attribute; the default when it is not declared. */
  public static boolean getBooleanAttributeValue(@Nullable PsiAnnotation annotation, @NotNull String name, boolean defaultValue) {
    PsiAnnotationMemberValue value = getDeclaredValue(annotation, name);
    if (value == null) return defaultValue;
    Object constant = constantOf(value);
    if (constant instanceof Boolean) return (Boolean)constant;
    String text = value.getText().trim();
    if ("true".equals(text)) return true;
    if ("false".equals(text)) return false;
    return defaultValue;
  }

  /** The strings of an attribute that holds one string or an array of them. */
  public static @NotNull String[] getArrayAttributeValue(@Nullable PsiAnnotation annotation, @NotNull String name) {
    List<String> result = new ArrayList<>();
    for (PsiAnnotationMemberValue value : valuesOf(getDeclaredValue(annotation, name))) {
      String text = stringOf(value);
      if (text != null) result.add(text);
    }
    return result.toArray(new String[0]);
  }

  /** The annotations nested in an attribute that holds one annotation or an array of them. */
  public static @NotNull List<PsiAnnotation> getArrayValueAnnotations(@Nullable PsiAnnotation annotation, @NotNull String name) {
    List<PsiAnnotation> result = new ArrayList<>();
    for (PsiAnnotationMemberValue value : valuesOf(getDeclaredValue(annotation, name))) {
      if (value instanceof PsiAnnotation) result.add((PsiAnnotation)value);
    }
    return result;
  }

  /** The classes named by an attribute that holds one class literal or an array of them. */
  public static @NotNull List<PsiClass> getClassAttributeValues(@Nullable PsiAnnotation annotation, @NotNull String name) {
    List<PsiClass> result = new ArrayList<>();
    for (PsiAnnotationMemberValue value : valuesOf(getDeclaredValue(annotation, name))) {
      PsiClass psiClass = classOf(value);
      if (psiClass != null) result.add(psiClass);
    }
    return result;
  }

  public static @Nullable PsiClass getClassAttributeValue(@Nullable PsiAnnotation annotation, @NotNull String name) {
    List<PsiClass> classes = getClassAttributeValues(annotation, name);
    return classes.isEmpty() ? null : classes.get(0);
  }

  /** The one value, or the elements of an array initializer. */
  public static @NotNull List<PsiAnnotationMemberValue> valuesOf(@Nullable PsiAnnotationMemberValue value) {
    if (value == null) return Collections.emptyList();
    if (value instanceof PsiArrayInitializerMemberValue) {
      List<PsiAnnotationMemberValue> result = new ArrayList<>();
      Collections.addAll(result, ((PsiArrayInitializerMemberValue)value).getInitializers());
      return result;
    }
    return Collections.singletonList(value);
  }

  public static @Nullable Object constantOf(@NotNull PsiAnnotationMemberValue value) {
    if (value instanceof PsiLiteralExpression) return ((PsiLiteralExpression)value).getValue();
    return null;
  }

  public static @Nullable String stringOf(@NotNull PsiAnnotationMemberValue value) {
    Object constant = constantOf(value);
    if (constant != null) return constant.toString();
    if (value instanceof PsiArrayInitializerMemberValue || value instanceof PsiAnnotation) return null;
    if (value instanceof PsiPolyadicExpression) {
      Object computed = JavaPsiFacade.getInstance(value.getProject()).getConstantEvaluationHelper().computeConstantExpression(value);
      if (computed instanceof String) return (String)computed;
    }
    String text = value.getText().trim();
    if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
      return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
    }
    return text;
  }

  public static @Nullable String enumNameOf(@NotNull PsiAnnotationMemberValue value) {
    if (value instanceof PsiArrayInitializerMemberValue || value instanceof PsiAnnotation) return null;
    String text = value.getText().trim();
    if (text.isEmpty()) return null;
    return text.substring(text.lastIndexOf('.') + 1);
  }

  public static @Nullable PsiClass classOf(@NotNull PsiAnnotationMemberValue value) {
    if (value instanceof PsiClassObjectAccessExpression) {
      PsiType type = ((PsiClassObjectAccessExpression)value).getOperand().getType();
      return type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
    }
    String text = value.getText().trim();
    if (text.endsWith(".class")) {
      String name = text.substring(0, text.length() - ".class".length()).trim();
      return JavaPsiFacade.getInstance(value.getProject()).findClass(name, GlobalSearchScope.allScope(value.getProject()));
    }
    return null;
  }
}
