package com.intellij.jpa.jpb.model.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;


/**
 * A JPA managed type: an entity, an embeddable or a mapped superclass, read from code
 * ({@code EntityPsi}) or being designed ({@link EntityModel}). It is also a {@link Datatype}: an
 * attribute whose type is an entity or embeddable holds the Entity itself.
 */
public interface Entity extends Datatype, AttributeContainer, Comparable<Entity> {

  /**
   * The kind of managed type a class is made into.
   */
  enum EntityType {
    PERSISTENT,
    MAPPED_SUPERCLASS,
    EMBEDDABLE
  }

  /**
   * The inheritance strategy of an entity hierarchy (@Inheritance).
   */
  enum InheritanceType {
    SINGLE_TABLE,
    TABLE_PER_CLASS,
    JOINED
  }

  /**
   * The type of the discriminator column (@DiscriminatorColumn(discriminatorType = ...)).
   */
  enum DiscriminatorType {
    STRING,
    CHAR,
    INTEGER;

    /**
     * JPA's default discriminator type.
     */
    public static DiscriminatorType getDefault() {
      return STRING;
    }
  }

  /**
   * Entities sort by class name, then by qualified name.
   */
  @Override
  default int compareTo(Entity other) {
    String name = getClassName() == null ? "" : getClassName();
    String otherName = other.getClassName() == null ? "" : other.getClassName();
    int result = name.compareToIgnoreCase(otherName);
    if (result != 0) return result;
    String fqn = getFqn() == null ? "" : getFqn();
    String otherFqn = other.getFqn() == null ? "" : other.getFqn();
    return fqn.compareTo(otherFqn);
  }

  /**
   * The package of the class, "" for the default package.
   */
  String getPackageName();

  /**
   * The JPA entity name (@Entity(name = ...)); the class name when none is given.
   */
  default String getName() {
    return getClassName();
  }

  /**
   * The class of the entity; null while the entity is only designed.
   */
  PsiClass getPsiClass();

  Module getModule();

  /**
   * The entity, mapped superclass or embeddable this one extends, if any.
   */
  Entity getParent();

  boolean isEmbeddable();

  boolean isMappedSuperclass();

  /**
   * An @Entity (not an embeddable nor a mapped superclass).
   */
  default boolean isPersistentEntity() {
    return !isEmbeddable() && !isMappedSuperclass();
  }

  default EntityType getEntityType() {
    if (isEmbeddable()) return EntityType.EMBEDDABLE;
    if (isMappedSuperclass()) return EntityType.MAPPED_SUPERCLASS;
    return EntityType.PERSISTENT;
  }

  /**
   * Whether the entity still stands for a valid class; a designed model is always valid.
   */
  boolean isValid();

  /**
   * A model of this entity that can be changed and committed back to code.
   */
  EntityModel getModel();

  /**
   * The table name (@Table(name = ...)); null when none is given.
   */
  String getTable();

  String getSchema();

  String getCatalog();

  InheritanceType getInheritanceType();

  default DiscriminatorType getDiscriminatorType() {
    return null;
  }

  /**
   * The discriminator value (@DiscriminatorValue).
   */
  default String getDiscriminator() {
    return null;
  }

  default String getDiscriminatorColumnName() {
    return null;
  }

  default String getDiscriminatorLength() {
    return null;
  }

  default String getPrimaryKeyJoinColumnName() {
    return null;
  }

  default String getPrimaryKeyColumnDefinition() {
    return null;
  }

  /**
   * The indexes of the table (@Table(indexes = ...)).
   */
  List<Index> getIndexes();

  /**
   * The unique constraints of the table (@Table(uniqueConstraints = ...)).
   */
  List<Index> getUniqueConstraints();

  default List<NamedQuery> getNamedQueries() {
    return new ArrayList<>();
  }

  default List<EntityListener> getEntityListeners() {
    return new ArrayList<>();
  }

  /**
   * The sequence generator declared on the class, if any.
   */
  SequenceGenerator getSequenceGenerator();

  /**
   * The class of a composite key: the type of the @EmbeddedId attribute or the @IdClass.
   */
  Entity getCompKeyType();

  /**
   * Envers @Audited on the class.
   */
  default boolean isAudited() {
    return false;
  }

  /**
   * Hibernate @Immutable on the class.
   */
  default boolean isImmutable() {
    return false;
  }

  /**
   * Envers @RevisionEntity on the class.
   */
  default boolean isRevisionEntity() {
    return false;
  }

  boolean isLombokGetter();

  boolean isLombokSetter();

  /**
   * Lombok @Data on the class (which implies getters, setters, toString, equals and hashCode).
   */
  default boolean isLombokData() {
    return false;
  }

  default boolean isLombokToString() {
    return false;
  }

  default boolean isLombokOnlyExplicitlyIncluded() {
    return false;
  }

  default boolean isLombokNoArgsConstructor() {
    return false;
  }

  default boolean isLombokAllArgsConstructor() {
    return false;
  }

  default boolean isLombokBuilder() {
    return false;
  }

  default boolean isLombokSuperBuilder() {
    return false;
  }

  /**
   * Whether the class (or a parent) declares equals() and hashCode(), by hand or through Lombok.
   */
  default boolean hasEqualsAndHashCode() {
    return false;
  }

  /**
   * The id attributes: the @Id/@EmbeddedId attributes of the class or of its parents.
   */
  default List<EntityAttribute> getIdAttributes() {
    List<EntityAttribute> result = new ArrayList<>();
    for (EntityAttribute attribute : getAllAttributes()) {
      if (attribute.isId()) result.add(attribute);
    }
    return result;
  }

  /**
   * The single id attribute (the @EmbeddedId for a composite key); null when there is none, or
   * when several @Id attributes make an @IdClass key.
   */
  default EntityAttribute getIdAttributeOrNull() {
    List<EntityAttribute> ids = getIdAttributes();
    return ids.size() == 1 ? ids.get(0) : null;
  }

  /** The single id attribute, as getIdAttributeOrNull(). */
  default EntityAttribute getIdAttribute() {
    return getIdAttributeOrNull();
  }

  /** The column of that attribute in the database: its physical column name. */
  default String getColumnName(com.intellij.openapi.project.Project project, EntityAttribute attribute) {
    return attribute == null ? null : attribute.getColumnPhysical();
  }

  /**
   * The attribute of that name among all attributes, inherited ones included.
   */
  default EntityAttribute getAttributeEx(String name) {
    if (name == null) return null;
    for (EntityAttribute attribute : getAllAttributes()) {
      if (Objects.equals(attribute.getName(), name)) return attribute;
    }
    return null;
  }

  /**
   * Whether the key of this entity is composite and one of its parts is itself a reference to
   * another entity (which rules out a simple join column).
   */
  default boolean isEntityWithComplexCompKey() {
    Entity compKeyType = getCompKeyType();
    if (compKeyType == null) return false;
    for (EntityAttribute attribute : compKeyType.getAttributes()) {
      if (attribute.isClass()) return true;
    }
    return false;
  }
}
