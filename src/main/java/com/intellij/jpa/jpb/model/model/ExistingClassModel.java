/*
 * Wraps a PsiClass, a class that exists in the project or its libraries, and derives its names.
 * Where PSI gives null, an empty string or the simple name is substituted. Equality and hashing
 * follow the wrapped class.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import java.util.Objects;

/**
 * A class that exists in the project or its libraries.
 */
public class ExistingClassModel implements ClassModel {
  private final PsiClass psiClass;

  public ExistingClassModel(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public PsiClass getPsiClass() {
    return psiClass;
  }

  @Override
  public String getClassName() {
    String name = psiClass.getName();
    return name == null ? "" : name;
  }

  @Override
  public String getPackageName() {
    String fqn = psiClass.getQualifiedName();
    if (fqn == null) return "";
    String name = getClassName();
    // The package is found by stripping ".Name" from the qualified name, e.g. "com.acme.Order"
    // gives "com.acme". A class in the default package has no dot, so "Order" gives "".
    return fqn.endsWith("." + name) ? fqn.substring(0, fqn.length() - name.length() - 1) : "";
  }

  /**
   * The qualified name; the simple name for a class without one.
   */
  public String getFqn() {
    String fqn = psiClass.getQualifiedName();
    return fqn == null ? getClassName() : fqn;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ExistingClassModel)) return false;
    return Objects.equals(psiClass, ((ExistingClassModel)o).psiClass);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(psiClass);
  }

  @Override
  public String toString() {
    return getClassName();
  }
}
