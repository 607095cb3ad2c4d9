package com.intellij.jpa.jpb.model.model;

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.AnnotationDescriptor;
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpa.jpb.model.model.constraint.Constraint;
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A persistent (or transient) attribute of an entity, embeddable or mapped superclass, read from
 * code ({@code EntityAttributePsi}) or being designed ({@link EntityAttributeModel}).
 */
public interface EntityAttribute {

  /**
   * The multiplicity of an association.
   */
  enum Cardinality implements AnnotationDescriptor {
    MANY_TO_ONE("Many-to-One", "ManyToOne"),
    ONE_TO_MANY("One-to-Many", "OneToMany"),
    ONE_TO_ONE("One-to-One", "OneToOne"),
    MANY_TO_MANY("Many-to-Many", "ManyToMany");

    /**
     * The cardinalities an embeddable may use: all but one-to-many.
     */
    public static final Cardinality[] WITHOUT_ONE_TO_MANY = {MANY_TO_ONE, ONE_TO_ONE, MANY_TO_MANY};

    private final String label;
    private final String annotationName;

    Cardinality(String label, String annotationName) {
      this.label = label;
      this.annotationName = annotationName;
    }

    public String getLabel() {
      return label;
    }

    /** The name shown in texts, e.g. "many-to-one". */
    public String getPresentableName() {
      return label.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * The simple name of the JPA annotation, e.g. "ManyToOne"; {@link #getFqn} gives its
     * qualified name in the project's persistence package.
     */
    @Override
    public String getShortName() {
      return annotationName;
    }

    /**
     * The attribute refers to a collection of entities (one-to-many, many-to-many).
     */
    public boolean isMany() {
      return this == ONE_TO_MANY || this == MANY_TO_MANY;
    }

    /**
     * The cardinality of the inverse attribute on the referenced entity.
     */
    public Cardinality getInverse() {
      switch (this) {
        case MANY_TO_ONE:
          return ONE_TO_MANY;
        case ONE_TO_MANY:
          return MANY_TO_ONE;
        default:
          return this;
      }
    }

    /**
     * A sentence telling what the cardinality means for these two classes, e.g. "Each Order
     * refers to exactly one Customer; a Customer can be referred to by many Orders".
     */
    public String getHint(String entityName, String targetName, boolean mandatory) {
      String source = entityName == null || entityName.isEmpty() ? "entity" : entityName;
      String target = targetName == null || targetName.isEmpty() ? "target" : targetName;
      String one = mandatory ? "exactly one" : "at most one";
      switch (this) {
        case MANY_TO_ONE:
          return "Each " + source + " refers to " + one + " " + target + "; a " + target + " can be referred to by many " + source + "s";
        case ONE_TO_MANY:
          return "Each " + source + " has many " + target + "s; each " + target + " belongs to at most one " + source;
        case ONE_TO_ONE:
          return "Each " + source + " refers to " + one + " " + target + "; each " + target + " is referred to by at most one " + source;
        case MANY_TO_MANY:
          return "Each " + source + " has many " + target + "s; each " + target + " can belong to many " + source + "s";
      }
      return "";
    }
  }

  /**
   * How an attribute is mapped.
   */
  enum MappingType {
    DATATYPE,
    ENUM,
    ASSOCIATION,
    EMBEDDED,
    ELEMENT_COLLECTION
  }

  enum FetchType {
    EAGER,
    LAZY;

    /**
     * JPA's default: to-many associations are lazy, to-one associations and basic values eager.
     */
    public static FetchType getDefault(Cardinality cardinality) {
      return cardinality != null && cardinality.isMany() ? LAZY : EAGER;
    }
  }

  /**
   * JPA cascade types; ALL comes first and stands for all the others.
   */
  enum CascadeType {
    ALL,
    PERSIST,
    MERGE,
    REMOVE,
    REFRESH,
    DETACH
  }

  /**
   * Id generation (@GeneratedValue(strategy = ...), or a UUID generator).
   */
  enum GeneratedStrategy {
    AUTO,
    IDENTITY,
    SEQUENCE,
    TABLE,
    UUID
  }

  enum TemporalType {
    DATE,
    TIME,
    TIMESTAMP;

    /** The name of the TemporalType constant the annotation takes. */
    public String getId() {
      return name();
    }
  }

  enum EnumType {
    ORDINAL,
    STRING;

    /**
     * JPA's default for @Enumerated.
     */
    public static EnumType getDefault() {
      return ORDINAL;
    }
  }

  /**
   * Hibernate @Fetch(FetchMode...).
   */
  enum FetchMode {
    JOIN,
    SELECT,
    SUBSELECT
  }

  /**
   * Spring @NumberFormat(style = ...).
   */
  enum NumberFormatStyle {
    DEFAULT,
    NUMBER,
    PERCENT,
    CURRENCY
  }

  /**
   * Hibernate 6 @TimeZoneStorage(TimeZoneStorageType...).
   */
  enum TimeZoneStorageType {
    NATIVE,
    NORMALIZE,
    NORMALIZE_UTC,
    COLUMN,
    AUTO,
    DEFAULT
  }

  String getName();

  /**
   * The type of the attribute; for a collection, the element type (see {@link #getCollectionType()}).
   */
  Datatype getType();

  MappingType getMappingType();

  /**
   * The cardinality of an association; null for other mappings.
   */
  Cardinality getCardinality();

  /**
   * The collection an association or element collection is held in; null for a single value.
   */
  Datatypes.CollectionDatatype getCollectionType();

  /**
   * The fully qualified name of the collection type (see {@link #getCollectionType()}); null for a single value.
   */
  default @Nullable String getCollectionTypeFqn() {
    Datatypes.CollectionDatatype collectionType = getCollectionType();
    return collectionType == null ? null : collectionType.getFqn();
  }

  /**
   * The column name as written (@Column(name) or @JoinColumn(name)); null when not given.
   */
  String getColumn();

  /**
   * The column name in the database: the given one, else the one derived from the attribute name.
   */
  default String getColumnPhysical() {
    return getColumn();
  }

  /**
   * The column name DDL statements and index definitions refer to: the physical column name.
   */
  default String getDdlManipulationColumn() {
    return getColumnPhysical();
  }

  default String getColumnDefinition() {
    return null;
  }

  /**
   * The column length (@Column(length)); null when not given.
   */
  default String getLength() {
    return null;
  }

  default Integer getPrecision() {
    return null;
  }

  default Integer getScale() {
    return null;
  }

  boolean isId();

  default boolean isVersion() {
    return false;
  }

  boolean isTransient();

  /**
   * Mapped to the database (not @Transient).
   */
  default boolean isPersistent() {
    return !isTransient();
  }

  default boolean isMandatory() {
    return false;
  }

  default boolean isUnique() {
    return false;
  }

  default boolean isInsertable() {
    return true;
  }

  default boolean isUpdatable() {
    return true;
  }

  default boolean isEmbedded() {
    return getMappingType() == MappingType.EMBEDDED;
  }

  default boolean isElementCollection() {
    return getMappingType() == MappingType.ELEMENT_COLLECTION;
  }

  default boolean isEnum() {
    return getMappingType() == MappingType.ENUM;
  }

  default boolean isDatatype() {
    return getMappingType() == MappingType.DATATYPE;
  }

  /**
   * The type is an entity (the attribute is, or can become, an association).
   */
  default boolean isClass() {
    return getType() instanceof Entity && !((Entity)getType()).isEmbeddable();
  }

  /**
   * The attribute holds a composite key (@EmbeddedId, or its type is the entity's @IdClass).
   */
  default boolean isCompKeyType() {
    return isId() && getType() instanceof Entity && ((Entity)getType()).isEmbeddable();
  }

  /**
   * The owning side of the association: the side without mappedBy.
   */
  default boolean isOwner() {
    String mappedBy = getMappedBy();
    return mappedBy == null || mappedBy.isEmpty();
  }

  default String getMappedBy() {
    return null;
  }

  default AssociationType getAssociationType() {
    return null;
  }

  /**
   * The join table; {@link JoinTable#NULL_ANNOTATION} when there is none.
   */
  default JoinTable getJoinTable() {
    return JoinTable.NULL_ANNOTATION;
  }

  /**
   * The join columns, column name to referenced column name, in order.
   */
  default Map<String, String> getJoinColumns() {
    return new LinkedHashMap<>();
  }

  default List<CascadeType> getCascadeTypes() {
    return new ArrayList<>();
  }

  /**
   * The fetch type as written; null when the default applies.
   */
  default FetchType getFetchType() {
    return null;
  }

  default FetchMode getFetchMode() {
    return null;
  }

  default boolean isOrphanRemoval() {
    return false;
  }

  default String getOrderBy() {
    return null;
  }

  /**
   * The targetEntity given on the association annotation.
   */
  default String getTargetEntityFqn() {
    return null;
  }

  default GeneratedStrategy getGeneratedStrategy() {
    return null;
  }

  /**
   * The generator of the id (@GeneratedValue(generator)).
   */
  default String getGeneratorName() {
    return null;
  }

  /**
   * The name of the sequence or table of the id generator.
   */
  default String getSequenceOrTableGeneratorName() {
    return null;
  }

  default Integer getAllocationSize() {
    return null;
  }

  default Integer getInitialValue() {
    return null;
  }

  /**
   * The @SequenceGenerator is declared on the attribute rather than on the class.
   */
  default boolean isSequenceGeneratorOnAttribute() {
    return false;
  }

  default EnumType getEnumType() {
    return null;
  }

  default TemporalType getTemporalType() {
    return null;
  }

  default TimeZoneStorageType getTimeZoneStorageType() {
    return null;
  }

  /**
   * The JPA attribute converter (@Convert) or Hibernate custom type (@Type) of the attribute.
   */
  default CustomTypeModel getConverter() {
    return null;
  }

  default boolean isLob() {
    return false;
  }

  /**
   * Hibernate @JdbcTypeCode.
   */
  default Integer getJdbcTypeCode() {
    return null;
  }

  default String getNumberFormat() {
    return null;
  }

  default NumberFormatStyle getNumberFormatStyle() {
    return null;
  }

  /**
   * Bean Validation constraints on the attribute.
   */
  default List<Constraint> getConstraints() {
    return new ArrayList<>();
  }

  /**
   * The table of an element collection (@CollectionTable(name)).
   */
  default String getCollectionTable() {
    return null;
  }

  default List<JoinColumn> getCollectionTableJoinColumns() {
    return new ArrayList<>();
  }

  default java.util.Collection<AttributeOverride> getAttributeOverrides() {
    return new ArrayList<>();
  }

  /**
   * Parameters of the attribute's annotations that the model does not know, kept to be written
   * back unchanged.
   */
  default Map<String, String> getAnnotationUnknownParams() {
    return new LinkedHashMap<>();
  }

  default boolean isCreatedByAudit() {
    return false;
  }

  default boolean isCreatedDateAudit() {
    return false;
  }

  default boolean isLastModifiedByAudit() {
    return false;
  }

  default boolean isLastModifiedDateAudit() {
    return false;
  }

  default boolean isHibernateEnversAudited() {
    return false;
  }

  default boolean isHibernateEnversNotAudited() {
    return false;
  }

  default boolean isRevisionNumber() {
    return false;
  }

  default boolean isRevisionTimestamp() {
    return false;
  }

  default boolean isLombokGetter() {
    return false;
  }

  default boolean isLombokSetter() {
    return false;
  }

  default boolean isLombokToStringInclude() {
    return false;
  }

  /**
   * Read-only: has no setter (or is not mutable).
   */
  default boolean isReadOnly() {
    return false;
  }

  /**
   * The attribute is to be created as a field.
   */
  default boolean isCreateField() {
    return true;
  }

  /**
   * The JavaBeans property name of the attribute's getter: the name itself, except for a primitive
   * boolean named like "isActive", whose getter isActive() makes the property "active".
   */
  default String getGetterPropertyName() {
    String name = getName();
    if (name != null && name.length() > 2 && name.startsWith("is") && Character.isUpperCase(name.charAt(2)) &&
        Datatypes.BasicDatatype.PBoolean.equals(getType())) {
      String rest = name.substring(2);
      return rest.length() > 1 && Character.isUpperCase(rest.charAt(1)) ? rest : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }
    return name;
  }

  /**
   * The element the attribute is read from (field or getter); null for a designed attribute.
   */
  default PsiElement getPsiElement() {
    return null;
  }

  /**
   * The class declaring the attribute; null for a designed attribute.
   */
  default PsiClass getPsiClass() {
    return null;
  }

  default boolean isValid() {
    return true;
  }

  /**
   * A model of this attribute that can be changed and committed back to code; a model returns
   * itself.
   */
  default EntityAttributeModel getModel() {
    return new EntityAttributeModel(this);
  }
}
