// Stand-in for the IntelliJ Platform's DelegatingGlobalSearchScope: a scope that answers as its
// base scope does unless a subclass overrides an answer.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Equality is identity here, since no equals is defined, unlike the platform class, which compares
 * the base scopes; two wrappers of the same base scope are not equal here.
 */
public class DelegatingGlobalSearchScope extends GlobalSearchScope {
  protected final GlobalSearchScope myBaseScope;

  public DelegatingGlobalSearchScope(@NotNull GlobalSearchScope baseScope) {
    super(baseScope.getProject(), baseScope.isSearchInProjectContent(), baseScope.isSearchInLibraries());
    myBaseScope = baseScope;
  }

  @Override
  public boolean contains(@NotNull VirtualFile file) {
    return myBaseScope.contains(file);
  }

  @Override
  public boolean isSearchInProjectContent() {
    return myBaseScope.isSearchInProjectContent();
  }

  @Override
  public boolean isSearchInLibraries() {
    return myBaseScope.isSearchInLibraries();
  }

  @Override
  public boolean isForceSearchingInLibrarySources() {
    return myBaseScope.isForceSearchingInLibrarySources();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myBaseScope + (isSearchInLibraries() ? "" : ", no libraries") + ")";
  }
}
