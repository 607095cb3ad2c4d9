// Part of the stand-in host (no platform counterpart by this name): a class of the project's libraries, which
// here are the classes on the host's class path (read by reflection, never initialized).
package com.intellij.host;

import com.intellij.host.psi.HostElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LibraryClass extends HostElement implements PsiClass {
  private final Project project;
  private final String qualifiedName;

  private LibraryClass(Project project, String qualifiedName) {
    this.project = project;
    this.qualifiedName = qualifiedName;
  }

  public static @Nullable LibraryClass find(@NotNull Project project, @NotNull String qualifiedName) {
    String resource = qualifiedName.replace('.', '/') + ".class";
    return LibraryClass.class.getClassLoader().getResource(resource) == null ? null : new LibraryClass(project, qualifiedName);
  }

  @Override
  public @NotNull Project getProject() {
    return project;
  }

  @Override
  public @NotNull String getQualifiedName() {
    return qualifiedName;
  }

  @Override
  public @NotNull String getName() {
    return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
  }

  @Override public PsiElement setName(@NotNull String name) { throw new IncorrectOperationException("library class"); }
  @Override public PsiElement getParent() { return null; }
  @Override public boolean isInterface() { return false; }
  @Override public boolean isAnnotationType() { return false; }
  @Override public boolean isEnum() { return false; }
  @Override public boolean isRecord() { return false; }
  @Override public @Nullable PsiReferenceList getExtendsList() { return null; }
  @Override public @Nullable PsiReferenceList getImplementsList() { return null; }
  @Override public PsiClassType @NotNull [] getExtendsListTypes() { return PsiClassType.EMPTY_ARRAY; }
  @Override public PsiClassType @NotNull [] getImplementsListTypes() { return PsiClassType.EMPTY_ARRAY; }
  @Override public @Nullable PsiClass getSuperClass() { return null; }
  @Override public PsiClass @NotNull [] getInterfaces() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getSupers() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiClassType @NotNull [] getSuperTypes() { return PsiClassType.EMPTY_ARRAY; }
  @Override public PsiField @NotNull [] getFields() { return PsiField.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] getMethods() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] getConstructors() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getInnerClasses() { return PsiClass.EMPTY_ARRAY; }
  @Override public PsiField @NotNull [] getAllFields() { return PsiField.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] getAllMethods() { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiClass @NotNull [] getAllInnerClasses() { return PsiClass.EMPTY_ARRAY; }
  @Override public @Nullable PsiField findFieldByName(String name, boolean checkBases) { return null; }
  @Override public @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) { return null; }
  @Override public PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) { return PsiMethod.EMPTY_ARRAY; }
  @Override public PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases) { return PsiMethod.EMPTY_ARRAY; }
  @Override public @Nullable PsiClass findInnerClassByName(String name, boolean checkBases) { return null; }
  @Override public @Nullable PsiElement getLBrace() { return null; }
  @Override public @Nullable PsiElement getRBrace() { return null; }
  @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
  @Override public PsiElement getScope() { return null; }
  @Override public boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep) { return false; }
  @Override public boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass) { return false; }
  @Override public @Nullable PsiClass getContainingClass() { return null; }
  @Override public @Nullable PsiModifierList getModifierList() { return null; }
  @Override public boolean hasModifierProperty(@NotNull String name) { return false; }
  @Override public @Nullable PsiDocComment getDocComment() { return null; }
  @Override public boolean isDeprecated() { return false; }
  @Override public @Nullable PsiTypeParameterList getTypeParameterList() { return null; }
  @Override public boolean hasTypeParameters() { return false; }
  @Override public PsiTypeParameter @NotNull [] getTypeParameters() { return PsiTypeParameter.EMPTY_ARRAY; }
}
