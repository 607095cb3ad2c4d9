// Stand-in for the IntelliJ Platform's PropertyUtilBase: JavaBeans properties of classes: getter and setter names,
// finding accessors of fields and fields of accessors, generating accessors.
package com.intellij.psi.util;

import com.intellij.psi.*;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyUtilBase {
  protected PropertyUtilBase() {
  }

  /** name → Name, except when the second letter is upper case (xCoord stays xCoord), as the JavaBeans convention wants. */
  static @NotNull String capitalize(@NotNull String name) {
    if (name.isEmpty()) return name;
    if (name.length() > 1 && Character.isUpperCase(name.charAt(1))) return name;
    return Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  static @NotNull String decapitalize(@NotNull String name) {
    if (name.isEmpty()) return name;
    if (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))) return name;
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  /** The type as the generated code writes it: java.lang classes by their short names. */
  static @NotNull String typeText(@NotNull PsiType type) {
    return type.getCanonicalText().replaceAll("\\bjava\\.lang\\.([A-Z][A-Za-z0-9_]*)\\b(?!\\.)", "$1");
  }

  private static boolean isBoolean(@Nullable PsiType type) {
    return type != null && type.equals(PsiTypes.booleanType());
  }

  public static @NotNull String suggestGetterName(@NotNull String propertyName, @Nullable PsiType propertyType) {
    return suggestGetterName(propertyName, propertyType, null);
  }

  public static @NotNull String suggestGetterName(@NotNull String propertyName, @Nullable PsiType propertyType, @Nullable String existingGetterName) {
    String prefix = isBoolean(propertyType) ? existingGetterName != null && existingGetterName.startsWith("get") ? "get" : "is" : "get";
    return prefix + capitalize(propertyName);
  }

  public static @NotNull String suggestGetterName(@NotNull PsiField field) {
    return suggestGetterName(suggestPropertyName(field), field.getType());
  }

  public static @NotNull String suggestSetterName(@NotNull String propertyName) {
    return "set" + capitalize(propertyName);
  }

  public static @NotNull String suggestSetterName(@NotNull PsiField field) {
    return suggestSetterName(suggestPropertyName(field));
  }

  /**
   * The field's name comes back unchanged here, while the platform first strips the field name
   * prefixes and suffixes set in the project's code style, so with an "m" field prefix mValue
   * would give value there.
   */
  public static @NotNull String suggestPropertyName(@NotNull PsiField field) {
    return field.getName();
  }

  public static @NotNull String suggestPropertyName(@NotNull PsiMember member) {
    if (member instanceof PsiMethod method) {
      String name = getPropertyName(method);
      if (name != null) return name;
    }
    return String.valueOf(member.getName());
  }

  public static boolean isSimplePropertyGetter(@Nullable PsiMethod method) {
    if (method == null || method.isConstructor() || method.getParameterList().getParametersCount() != 0) return false;
    PsiType returnType = method.getReturnType();
    if (returnType == null || returnType.equals(PsiTypes.voidType())) return false;
    String name = method.getName();
    if (name.startsWith("get") && name.length() > 3 && !Character.isLowerCase(name.charAt(3))) return true;
    return name.startsWith("is") && name.length() > 2 && !Character.isLowerCase(name.charAt(2)) && isBoolean(returnType);
  }

  public static boolean isSimplePropertySetter(@Nullable PsiMethod method) {
    if (method == null || method.isConstructor() || method.getParameterList().getParametersCount() != 1) return false;
    String name = method.getName();
    return name.startsWith("set") && name.length() > 3 && !Character.isLowerCase(name.charAt(3));
  }

  public static boolean isSimplePropertyAccessor(@Nullable PsiMethod method) {
    return isSimplePropertyGetter(method) || isSimplePropertySetter(method);
  }

  public static @Nullable String getPropertyNameByGetter(@NotNull PsiMethod getter) {
    String name = getter.getName();
    if (name.startsWith("get") && name.length() > 3) return decapitalize(name.substring(3));
    if (name.startsWith("is") && name.length() > 2) return decapitalize(name.substring(2));
    return null;
  }

  public static @Nullable String getPropertyNameBySetter(@NotNull PsiMethod setter) {
    String name = setter.getName();
    return name.startsWith("set") && name.length() > 3 ? decapitalize(name.substring(3)) : null;
  }

  public static @Nullable String getPropertyName(@NotNull PsiMethod method) {
    if (isSimplePropertyGetter(method)) return getPropertyNameByGetter(method);
    if (isSimplePropertySetter(method)) return getPropertyNameBySetter(method);
    return null;
  }

  public static @Nullable String getPropertyName(@NotNull PsiMember member) {
    if (member instanceof PsiMethod method) return getPropertyName(method);
    return member instanceof PsiField field ? field.getName() : null;
  }

  public static @Nullable PsiMethod findPropertyGetter(@Nullable PsiClass psiClass, @NotNull String propertyName, boolean isStatic, boolean checkSuperClasses) {
    if (psiClass == null) return null;
    for (String prefix : new String[]{"get", "is"}) {
      for (PsiMethod method : psiClass.findMethodsByName(prefix + capitalize(propertyName), checkSuperClasses)) {
        if (method.hasModifierProperty(PsiModifier.STATIC) == isStatic && isSimplePropertyGetter(method)) return method;
      }
    }
    return null;
  }

  public static @Nullable PsiMethod findPropertySetter(@Nullable PsiClass psiClass, @NotNull String propertyName, boolean isStatic, boolean checkSuperClasses) {
    if (psiClass == null) return null;
    for (PsiMethod method : psiClass.findMethodsByName(suggestSetterName(propertyName), checkSuperClasses)) {
      if (method.hasModifierProperty(PsiModifier.STATIC) == isStatic && isSimplePropertySetter(method)) return method;
    }
    return null;
  }

  public static @Nullable PsiMethod findGetterForField(@NotNull PsiField field) {
    return findPropertyGetter(field.getContainingClass(), suggestPropertyName(field), field.hasModifierProperty(PsiModifier.STATIC), false);
  }

  public static @Nullable PsiMethod findSetterForField(@NotNull PsiField field) {
    return findPropertySetter(field.getContainingClass(), suggestPropertyName(field), field.hasModifierProperty(PsiModifier.STATIC), false);
  }

  public static @Nullable PsiField findPropertyField(@Nullable PsiClass psiClass, @NotNull String propertyName, boolean isStatic) {
    if (psiClass == null) return null;
    PsiField field = psiClass.findFieldByName(propertyName, true);
    return field != null && field.hasModifierProperty(PsiModifier.STATIC) == isStatic ? field : null;
  }

  /** The field a getter or setter stands for (or the member itself when it is a field). */
  public static @Nullable PsiField findPropertyFieldByMember(@Nullable PsiMember member) {
    if (member instanceof PsiField field) return field;
    if (!(member instanceof PsiMethod method)) return null;
    String name = getPropertyName(method);
    return name == null ? null : findPropertyField(method.getContainingClass(), name, method.hasModifierProperty(PsiModifier.STATIC));
  }

  public static @NotNull PsiMethod generateGetterPrototype(@NotNull PsiField field) {
    String text = "public " + (field.hasModifierProperty(PsiModifier.STATIC) ? "static " : "") + typeText(field.getType()) + " " +
                  suggestGetterName(field) + "() {\n    return " + field.getName() + ";\n}";
    return JavaPsiFacade.getElementFactory(field.getProject()).createMethodFromText(text, field);
  }

  public static @NotNull PsiMethod generateSetterPrototype(@NotNull PsiField field) {
    return generateSetterPrototype(field, field.getContainingClass());
  }

  public static @NotNull PsiMethod generateSetterPrototype(@NotNull PsiField field, @Nullable PsiClass containingClass) {
    boolean isStatic = field.hasModifierProperty(PsiModifier.STATIC);
    String name = field.getName();
    String parameter = suggestPropertyName(field);
    String target = isStatic ? (containingClass == null ? "" : containingClass.getName() + ".") + name : "this." + name;
    String text = "public " + (isStatic ? "static " : "") + "void " + suggestSetterName(field) + "(" + typeText(field.getType()) + " " +
                  parameter + ") {\n    " + (parameter.equals(name) || !isStatic ? target : name) + " = " + parameter + ";\n}";
    return JavaPsiFacade.getElementFactory(field.getProject()).createMethodFromText(text, field);
  }

  public static PsiMethod @NotNull [] getAccessors(@NotNull PsiClass psiClass, @NotNull String propertyName) {
    return Arrays.stream(new PsiMethod[]{findPropertyGetter(psiClass, propertyName, false, true), findPropertySetter(psiClass, propertyName, false, true)})
      .filter(java.util.Objects::nonNull).toArray(PsiMethod[]::new);
  }
}
