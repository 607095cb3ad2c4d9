// Stand-in for the IntelliJ Platform's PsiPackage: a Java package, over the project's source folders.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A package as PSI: its classes, subpackages and directories, optionally limited to a search
 * scope.
 */
public interface PsiPackage extends PsiQualifiedNamedElement, NavigatablePsiElement, PsiModifierListOwner {
  PsiPackage[] EMPTY_ARRAY = new PsiPackage[0];

  @Override
  @NotNull String getQualifiedName();

  @Override
  @NotNull String getName();

  PsiClass @NotNull [] getClasses();

  PsiClass @NotNull [] getClasses(@NotNull GlobalSearchScope scope);

  PsiPackage @NotNull [] getSubPackages();

  PsiPackage @NotNull [] getSubPackages(@NotNull GlobalSearchScope scope);

  @Nullable PsiPackage getParentPackage();

  PsiDirectory @NotNull [] getDirectories();

  PsiDirectory @NotNull [] getDirectories(@NotNull GlobalSearchScope scope);

  PsiClass @NotNull [] findClassByShortName(@NotNull String name, @NotNull GlobalSearchScope scope);
}
