package com.intellij.jpa.jpb.model.backend.ed.annotation.attr;

/**
 * The persistence annotations of a class: the managed-type markers, table, inheritance, queries, generators and listeners.
 */
public enum JpaEntityAnnotation implements AnnotationDescriptor {
  Entity,
  Embeddable,
  MappedSuperclass,
  Table,
  SecondaryTable,
  Index,
  UniqueConstraint,
  Inheritance,
  DiscriminatorColumn,
  DiscriminatorValue,
  PrimaryKeyJoinColumn,
  IdClass,
  NamedQuery,
  NamedQueries,
  NamedNativeQuery,
  NamedNativeQueries,
  NamedEntityGraph,
  NamedEntityGraphs,
  SequenceGenerator,
  TableGenerator,
  EntityListeners,
  Cacheable,
  Access,
  Converter;

  @Override
  public String getShortName() {
    return name();
  }
}
