package com.intellij.jpa.jpb.model.backend.ed.annotation.attr;

/**
 * The persistence enums an annotation value refers to, e.g. FetchType.LAZY.
 */
public enum JpaEnum implements AnnotationDescriptor {
  LockModeType,
  FetchType,
  CascadeType,
  GenerationType,
  EnumType,
  TemporalType,
  InheritanceType,
  DiscriminatorType,
  AccessType;

  @Override
  public String getShortName() {
    return name();
  }
}
