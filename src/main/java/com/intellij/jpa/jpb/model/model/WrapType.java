package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

/**
 * A type that wraps values of another type: a collection, an Optional or a Stream.
 */
public enum WrapType {
  COLLECTION("java.util.Collection", true),
  LIST("java.util.List", true),
  SET("java.util.Set", true),
  OPTIONAL("java.util.Optional", false),
  STREAM("java.util.stream.Stream", false);

  private final String fqn;
  private final boolean collection;

  WrapType(String fqn, boolean collection) {
    this.fqn = fqn;
    this.collection = collection;
  }

  public String getFqn() {
    return fqn;
  }

  public String getClassName() {
    return fqn.substring(fqn.lastIndexOf('.') + 1);
  }

  /**
   * Holds several values (Collection, List, Set), as opposed to Optional and Stream.
   */
  public boolean isCollection() {
    return collection;
  }

  /**
   * The wrapper the type is (e.g. {@code List<Order>} gives LIST), by its raw qualified name; null
   * for any other type.
   */
  public static WrapType getWrapType(PsiType type) {
    if (!(type instanceof PsiClassType)) return null;
    return getWrapType(((PsiClassType)type).rawType().getCanonicalText());
  }

  /**
   * By qualified name, generics ignored; Kotlin's collection names count as Java's.
   */
  public static WrapType getWrapType(String fqn) {
    if (fqn == null) return null;
    String raw = fqn;
    int generic = raw.indexOf('<');
    if (generic >= 0) raw = raw.substring(0, generic);
    raw = raw.trim();
    if (raw.startsWith("kotlin.collections.")) {
      String name = raw.substring("kotlin.collections.".length());
      if (name.startsWith("Mutable")) name = name.substring("Mutable".length());
      raw = "java.util." + name;
    }
    for (WrapType wrapType : values()) {
      if (wrapType.fqn.equals(raw)) return wrapType;
    }
    return null;
  }
}
