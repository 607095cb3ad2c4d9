// Stand-in for the IntelliJ Platform's PsiTreeChangeListener: told when PSI changes.
package com.intellij.psi;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

/**
 * Six before-hooks pair with six after-hooks: add, remove, replace, move, children change,
 * property.
 */
public interface PsiTreeChangeListener extends EventListener {
  void beforeChildAddition(@NotNull PsiTreeChangeEvent event);

  void beforeChildRemoval(@NotNull PsiTreeChangeEvent event);

  void beforeChildReplacement(@NotNull PsiTreeChangeEvent event);

  void beforeChildMovement(@NotNull PsiTreeChangeEvent event);

  void beforeChildrenChange(@NotNull PsiTreeChangeEvent event);

  void beforePropertyChange(@NotNull PsiTreeChangeEvent event);

  void childAdded(@NotNull PsiTreeChangeEvent event);

  void childRemoved(@NotNull PsiTreeChangeEvent event);

  void childReplaced(@NotNull PsiTreeChangeEvent event);

  void childrenChanged(@NotNull PsiTreeChangeEvent event);

  void childMoved(@NotNull PsiTreeChangeEvent event);

  void propertyChanged(@NotNull PsiTreeChangeEvent event);
}
