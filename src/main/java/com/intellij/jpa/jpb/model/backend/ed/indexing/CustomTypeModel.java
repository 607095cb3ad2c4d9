package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.psi.PsiClass;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * A class that maps a Java type of an attribute to a database type: a JPA attribute converter or
 * a Hibernate custom type.
 */
public abstract class CustomTypeModel {
  private final SmartPsiElementPointer<PsiClass> typeClassPointer;
  private final String typeClassFqn;
  private final String javaTypeFqn;

  protected CustomTypeModel(@NotNull PsiClass typeClass, @Nullable String javaTypeFqn) {
    this.typeClassPointer = SmartPointerManager.getInstance(typeClass.getProject()).createSmartPsiElementPointer(typeClass);
    this.typeClassFqn = typeClass.getQualifiedName();
    this.javaTypeFqn = javaTypeFqn;
  }

  /** The converter or custom type class. */
  public @Nullable PsiClass getTypeClass() {
    return typeClassPointer.getElement();
  }

  public @Nullable String getTypeClassFqn() {
    return typeClassFqn;
  }

  /** The Java type of the attributes it maps. */
  public @Nullable String getJavaTypeFqn() {
    return javaTypeFqn;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(typeClassFqn, ((CustomTypeModel)o).typeClassFqn);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(typeClassFqn);
  }

  @Override
  public String toString() {
    return String.valueOf(typeClassFqn);
  }
}
