package com.intellij.jpa.jpb.model.util;

import java.util.Set;

/**
 * Names of the Java Persistence API.
 */
public final class JavaPersistence {
  /** The simple names of the entity lifecycle callback annotations. */
  public static final Set<String> POST_PRE_CONSTRUCT_ANNOTATIONS =
    Set.of("PrePersist", "PostPersist", "PreRemove", "PostRemove", "PreUpdate", "PostUpdate", "PostLoad");

  private JavaPersistence() {
  }
}
