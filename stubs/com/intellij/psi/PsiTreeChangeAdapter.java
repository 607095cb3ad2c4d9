// Stand-in for the IntelliJ Platform's PsiTreeChangeAdapter: a PsiTreeChangeListener that ignores everything.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

/**
 * Every listener callback has an empty body, so subclasses override only the events they need.
 */
public abstract class PsiTreeChangeAdapter implements PsiTreeChangeListener {
  @Override public void beforeChildAddition(@NotNull PsiTreeChangeEvent event) { }
  @Override public void beforeChildRemoval(@NotNull PsiTreeChangeEvent event) { }
  @Override public void beforeChildReplacement(@NotNull PsiTreeChangeEvent event) { }
  @Override public void beforeChildMovement(@NotNull PsiTreeChangeEvent event) { }
  @Override public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) { }
  @Override public void beforePropertyChange(@NotNull PsiTreeChangeEvent event) { }
  @Override public void childAdded(@NotNull PsiTreeChangeEvent event) { }
  @Override public void childRemoved(@NotNull PsiTreeChangeEvent event) { }
  @Override public void childReplaced(@NotNull PsiTreeChangeEvent event) { }
  @Override public void childrenChanged(@NotNull PsiTreeChangeEvent event) { }
  @Override public void childMoved(@NotNull PsiTreeChangeEvent event) { }
  @Override public void propertyChanged(@NotNull PsiTreeChangeEvent event) { }
}
