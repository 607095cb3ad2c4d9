// Stand-in for the IntelliJ Platform's PsiClass: a class of the project's sources or of a library.
package com.intellij.psi;

import com.intellij.navigation.NavigationItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiClass
  extends PsiNameIdentifierOwner, PsiModifierListOwner, PsiDocCommentOwner, PsiTypeParameterListOwner, PsiQualifiedNamedElement,
          NavigationItem {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  @Override
  @Nullable String getQualifiedName();

  @Override
  @Nullable String getName();

  boolean isInterface();

  boolean isAnnotationType();

  boolean isEnum();

  boolean isRecord();

  @Nullable PsiReferenceList getExtendsList();

  @Nullable PsiReferenceList getImplementsList();

  PsiClassType @NotNull [] getExtendsListTypes();

  PsiClassType @NotNull [] getImplementsListTypes();

  @Nullable PsiClass getSuperClass();

  PsiClass @NotNull [] getInterfaces();

  PsiClass @NotNull [] getSupers();

  PsiClassType @NotNull [] getSuperTypes();

  PsiField @NotNull [] getFields();

  PsiMethod @NotNull [] getMethods();

  PsiMethod @NotNull [] getConstructors();

  PsiClass @NotNull [] getInnerClasses();

  PsiField @NotNull [] getAllFields();

  PsiMethod @NotNull [] getAllMethods();

  PsiClass @NotNull [] getAllInnerClasses();

  @Nullable PsiField findFieldByName(String name, boolean checkBases);

  @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases);

  PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases);

  PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases);

  @Nullable PsiClass findInnerClassByName(String name, boolean checkBases);

  @Nullable PsiElement getLBrace();

  @Nullable PsiElement getRBrace();

  @Override
  @Nullable PsiIdentifier getNameIdentifier();

  PsiElement getScope();

  boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep);

  boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass);

  @Override
  @Nullable PsiClass getContainingClass();

  default PsiRecordComponent @NotNull [] getRecordComponents() {
    return PsiRecordComponent.EMPTY_ARRAY;
  }
}
