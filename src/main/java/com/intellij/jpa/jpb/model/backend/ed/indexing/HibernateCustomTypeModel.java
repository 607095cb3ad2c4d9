package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Hibernate custom type: a class implementing UserType&lt;J&gt; (or a BasicType extending a class of J), which
 * maps attributes of type J.
 * Its name is the one attributes use to refer to it: the qualified name of the class.
 */
public class HibernateCustomTypeModel extends CustomTypeModel {
  HibernateCustomTypeModel(@NotNull PsiClass typeClass, @Nullable String javaTypeFqn) {
    super(typeClass, javaTypeFqn);
  }

  public @Nullable String getName() {
    return getTypeClassFqn();
  }
}
