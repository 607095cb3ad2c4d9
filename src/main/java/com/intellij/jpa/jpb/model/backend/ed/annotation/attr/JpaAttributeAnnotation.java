/*
 * Names the persistence annotations placed on attributes; each constant's name is the annotation's
 * simple name, and the inherited getFqn prefixes it with jakarta.persistence or javax.persistence.
 */
package com.intellij.jpa.jpb.model.backend.ed.annotation.attr;

/**
 * The persistence annotations of an attribute: id, column, mapping and association annotations.
 */
public enum JpaAttributeAnnotation implements AnnotationDescriptor {
  Id,
  EmbeddedId,
  IdClass,
  GeneratedValue,
  SequenceGenerator,
  TableGenerator,
  Basic,
  Column,
  Transient,
  Version,
  Lob,
  Enumerated,
  Temporal,
  Convert,
  Embedded,
  ElementCollection,
  CollectionTable,
  AttributeOverride,
  AttributeOverrides,
  OneToOne,
  OneToMany,
  ManyToOne,
  ManyToMany,
  JoinColumn,
  JoinColumns,
  JoinTable,
  OrderBy,
  OrderColumn,
  MapsId,
  MapKey;

  @Override
  public String getShortName() {
    // The constant name must match the annotation exactly, e.g. ManyToOne gives
    // javax.persistence.ManyToOne.
    return name();
  }
}
