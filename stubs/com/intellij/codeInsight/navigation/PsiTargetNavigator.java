// Stand-in for the IntelliJ Platform's PsiTargetNavigator: the targets to navigate to, given by a supplier.
package com.intellij.codeInsight.navigation;

import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class PsiTargetNavigator<T extends PsiElement> {
  private final Supplier<List<T>> supplier;

  public PsiTargetNavigator(@NotNull List<? extends T> targets) {
    List<T> copy = List.copyOf(targets);
    this.supplier = () -> copy;
  }

  public PsiTargetNavigator(@NotNull Supplier<List<T>> supplier) {
    this.supplier = supplier;
  }

  public @NotNull Supplier<List<T>> getSupplier() {
    return supplier;
  }

  @Override
  public String toString() {
    return supplier.get().toString();
  }
}
