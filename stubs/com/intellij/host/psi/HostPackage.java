// Part of the stand-in host (no platform counterpart by this name): a Java package as a PsiPackage: the folders of
// that name under the project's source roots (and, for finding classes, the libraries).
package com.intellij.host.psi;

import com.intellij.host.LibraryClass;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostPackage extends HostElement implements PsiPackage {
  private final Project project;
  private final String qualifiedName;

  HostPackage(Project project, String qualifiedName) {
    this.project = project;
    this.qualifiedName = qualifiedName;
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

  /**
   * Throws here, while the platform renames a package by renaming its folders.
   */
  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("renaming packages is not supported by the host");
  }

  @Override
  public PsiElement getParent() {
    return getParentPackage();
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  /**
   * Only classes in files under the project's package folders are found. On the platform, a
   * package also lists the library classes in the package.
   */
  @Override
  public PsiClass @NotNull [] getClasses() {
    List<PsiClass> classes = new ArrayList<>();
    for (PsiDirectory directory : getDirectories()) {
      for (PsiFile file : directory.getFiles()) {
        if (file instanceof PsiClassOwner owner) classes.addAll(List.of(owner.getClasses()));
      }
    }
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }

  @Override
  public PsiClass @NotNull [] getClasses(@NotNull GlobalSearchScope scope) {
    return scope.isSearchInProjectContent() ? getClasses() : PsiClass.EMPTY_ARRAY;
  }

  @Override
  public PsiPackage @NotNull [] getSubPackages() {
    Set<String> names = new LinkedHashSet<>();
    for (PsiDirectory directory : getDirectories()) {
      for (PsiDirectory sub : directory.getSubdirectories()) names.add(qualifiedName.isEmpty() ? sub.getName() : qualifiedName + "." + sub.getName());
    }
    List<PsiPackage> result = new ArrayList<>();
    HostPsiProject psi = HostPsiProject.getInstance(project);
    for (String name : names) {
      PsiPackage found = psi.findPackage(name);
      if (found != null) result.add(found);
    }
    return result.toArray(PsiPackage.EMPTY_ARRAY);
  }

  @Override
  public PsiPackage @NotNull [] getSubPackages(@NotNull GlobalSearchScope scope) {
    return getSubPackages();
  }

  @Override
  public @Nullable PsiPackage getParentPackage() {
    if (qualifiedName.isEmpty()) return null;
    int dot = qualifiedName.lastIndexOf('.');
    return HostPsiProject.getInstance(project).findPackage(dot < 0 ? "" : qualifiedName.substring(0, dot));
  }

  @Override
  public PsiDirectory @NotNull [] getDirectories() {
    return HostPsiProject.getInstance(project).getPackageDirectories(qualifiedName).toArray(PsiDirectory.EMPTY_ARRAY);
  }

  @Override
  public PsiDirectory @NotNull [] getDirectories(@NotNull GlobalSearchScope scope) {
    return scope.isSearchInProjectContent() ? getDirectories() : PsiDirectory.EMPTY_ARRAY;
  }

  @Override
  public PsiClass @NotNull [] findClassByShortName(@NotNull String name, @NotNull GlobalSearchScope scope) {
    PsiClass found = HostPsiProject.getInstance(project).findClass(qualifiedName.isEmpty() ? name : qualifiedName + "." + name, scope);
    return found == null ? PsiClass.EMPTY_ARRAY : new PsiClass[]{found};
  }

  @Override
  public @Nullable PsiModifierList getModifierList() {
    return null;
  }

  @Override
  public boolean hasModifierProperty(@NotNull String name) {
    return false;
  }

  @Override
  public boolean isValid() {
    return qualifiedName.isEmpty() || getDirectories().length > 0 || LibraryClass.hasPackage(qualifiedName);
  }

  @Override
  public String toString() {
    return "PsiPackage:" + qualifiedName;
  }
}
