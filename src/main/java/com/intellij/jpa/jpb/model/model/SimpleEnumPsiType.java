/*
 * Datatype for an enum attribute, backed by its PsiClass. Identity is the class's qualified name,
 * so separately created instances for the same enum are equal.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import java.util.Objects;

/**
 * The type of an attribute whose class is an enum.
 */
public final class SimpleEnumPsiType implements Datatype {
  private final PsiClass psiClass;

  private SimpleEnumPsiType(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public static SimpleEnumPsiType getInstance(PsiClass enumClass) {
    return new SimpleEnumPsiType(enumClass);
  }

  public PsiClass getPsiClass() {
    return psiClass;
  }

  @Override
  public String getFqn() {
    String fqn = psiClass.getQualifiedName();
    // Falls back to the simple name when the class has no qualified name, and that name falls back
    // to "". So getFqn never returns null, and hashCode cannot fail on it.
    return fqn == null ? getClassName() : fqn;
  }

  @Override
  public String getClassName() {
    String name = psiClass.getName();
    return name == null ? "" : name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SimpleEnumPsiType && Objects.equals(getFqn(), ((SimpleEnumPsiType)o).getFqn());
  }

  @Override
  public int hashCode() {
    return getFqn().hashCode();
  }

  @Override
  public String toString() {
    return getClassName();
  }
}
