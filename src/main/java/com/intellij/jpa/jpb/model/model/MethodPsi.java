/*
 * Holds an entity method through a smart pointer, with the name cached at creation. getPsiElement
 * resolves the pointer on each call and yields null once the method is gone.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * A method of an entity class, held by a pointer so it survives changes of the file.
 */
public class MethodPsi {
  private final SmartPsiElementPointer<PsiMethod> pointer;
  private final String name;

  public MethodPsi(@NotNull PsiMethod method) {
    this.pointer = SmartPointerManager.getInstance(method.getProject()).createSmartPsiElementPointer(method);
    this.name = method.getName();
  }

  public @Nullable PsiMethod getPsiElement() {
    return pointer.getElement();
  }

  public @NotNull String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    // Two wrappers are equal when their names match and both pointers resolve to the same method,
    // or both resolve to null.
    return o instanceof MethodPsi && name.equals(((MethodPsi)o).name) && Objects.equals(getPsiElement(), ((MethodPsi)o).getPsiElement());
  }

  @Override
  public int hashCode() {
    // Hashes by name only, which is consistent with equals and needs no pointer resolution.
    return Objects.hashCode(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
