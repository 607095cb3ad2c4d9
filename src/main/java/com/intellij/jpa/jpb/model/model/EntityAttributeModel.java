/*
 * Holds every property of an entity attribute in plain mutable fields, so an attribute can be
 * edited freely and then committed to code. copyFrom fills all fields from any EntityAttribute,
 * such as an EntityAttributePsi that reads them from annotations, and puts new maps and lists
 * around the source's elements so later edits to the model leave the source's containers alone.
 * The getters derive a few values instead of returning the raw field: column and physical column
 * fall back on each other, ownership follows mappedBy until set explicitly, and element-collection
 * status also follows the mapping type. Collection fields and the join table are never null,
 * because the initializers, the setters and copyFrom all replace null with an empty container or
 * JoinTable.NULL_ANNOTATION.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpa.jpb.model.model.constraint.Constraint;
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An attribute being designed or edited: every property can be set, and the model is then
 * committed to code. {@link #copyFrom(EntityAttribute)} takes over all properties of another
 * attribute, read from code or designed.
 */
public class EntityAttributeModel implements EntityAttribute {
  private String name;
  private Datatype type;
  /**
   * A model built with the no-argument constructor counts as a basic attribute until a mapping
   * type is set.
   */
  private MappingType mappingType = MappingType.DATATYPE;
  private Cardinality cardinality;
  private Datatypes.CollectionDatatype collectionType;
  private String collectionTypeFqn;
  private String columnDefinition;
  private String length;
  private Integer precision;
  private Integer scale;
  private boolean id;
  private boolean version;
  private boolean mandatory;
  private boolean unique;
  private boolean insertable = true;
  private boolean updatable = true;
  private String mappedBy;
  private AssociationType associationType;
  /**
   * A placeholder instead of null, so callers can read the join table's columns without checking
   * for null.
   */
  private JoinTable joinTable = JoinTable.NULL_ANNOTATION;
  /**
   * A LinkedHashMap keeps the join columns in the order they were added, so they are written back
   * in that order.
   */
  private Map<String, String> joinColumns = new LinkedHashMap<>();
  private List<CascadeType> cascadeTypes = new ArrayList<>();
  private FetchType fetchType;
  private FetchMode fetchMode;
  private boolean orphanRemoval;
  private String orderBy;
  private String targetEntityFqn;
  private GeneratedStrategy generatedStrategy;
  private String generatorName;
  private String sequenceOrTableGeneratorName;
  private Integer allocationSize;
  private Integer initialValue;
  private boolean sequenceGeneratorOnAttribute;
  private EnumType enumType;
  private TemporalType temporalType;
  private TimeZoneStorageType timeZoneStorageType;
  private boolean lob;
  private CustomTypeModel converter;
  private Integer jdbcTypeCode;
  private String numberFormat;
  private NumberFormatStyle numberFormatStyle;
  private List<Constraint> constraints = new ArrayList<>();
  private String collectionTable;
  private List<JoinColumn> collectionTableJoinColumns = new ArrayList<>();
  private List<AttributeOverride> attributeOverrides = new ArrayList<>();
  /**
   * Filled from the source in copyFrom and never interpreted here; these parameters travel with
   * the model unchanged.
   */
  private Map<String, String> annotationUnknownParams = new LinkedHashMap<>();
  private boolean createdByAudit;
  private boolean createdDateAudit;
  private boolean lastModifiedByAudit;
  private boolean lastModifiedDateAudit;
  private boolean hibernateEnversAudited;
  private boolean hibernateEnversNotAudited;
  private boolean revisionNumber;
  private boolean revisionTimestamp;
  private boolean lombokGetter;
  private boolean lombokSetter;
  private boolean lombokToStringInclude;
  private boolean readOnly;
  /**
   * Starts as true, so a new model creates its field unless told otherwise.
   */
  private boolean createField = true;
  private PsiElement psiElement;
  private PsiClass psiClass;
  /**
   * Column name as set; it may stay null while columnPhysical is set, and the getters below fall
   * back on each other.
   */
  private String column;
  private String columnPhysical;
  private boolean transientAttribute;
  /**
   * Kept apart from mappingType; isElementCollection is true when either one says so.
   */
  private boolean elementCollection;
  /**
   * A Boolean so that null can mean "not decided": isOwner then derives ownership from mappedBy.
   */
  private Boolean owner;

  /**
   * All fields keep their initializer values: DATATYPE mapping, insertable, updatable and
   * createField true, empty collections.
   */
  public EntityAttributeModel() {
  }

  /**
   * A copy of the given attribute.
   */
  public EntityAttributeModel(EntityAttribute source) {
    // A null source leaves every field at its initializer value, because copyFrom returns at once.
    copyFrom(source);
  }

  /**
   * Only name, type and mapping type are set; every other field keeps its default.
   */
  public EntityAttributeModel(String name, Datatype type, MappingType mappingType) {
    this.name = name;
    this.type = type;
    this.mappingType = mappingType;
  }

  /**
   * @param column the physical column name
   */
  public EntityAttributeModel(String name, Datatype type, MappingType mappingType, String column, Cardinality cardinality) {
    // The column argument is stored as the physical name, but getColumn also returns it through
    // its fallback while no plain column is set.
    this(name, type, mappingType);
    this.columnPhysical = column;
    this.cardinality = cardinality;
  }

  /**
   * Takes over every property of the source (collections are copied) and returns this model.
   */
  public EntityAttributeModel copyFrom(EntityAttribute source) {
    // Copying from itself would turn fallbacks into fixed values: with column null and
    // columnPhysical "X", column would become getColumn(), that is "X", and a derived
    // element-collection flag would be frozen the same way.
    if (source == null || source == this) return this;
    // Reads through the source's getters, so fallbacks become stored values: a source model with
    // column null and physical "user_id" yields a copy with both fields "user_id".
    column = source.getColumn();
    columnPhysical = source.getColumnPhysical();
    transientAttribute = source.isTransient();
    // For a model source this includes the mapping-type check, so the copy's flag becomes true for
    // an ELEMENT_COLLECTION source even if the source's own flag was false.
    elementCollection = source.isElementCollection();
    // From another model the raw Boolean is taken, so an undecided owner stays null and keeps
    // following mappedBy; from any other source the answer of isOwner is stored as an explicit
    // value.
    owner = source instanceof EntityAttributeModel ownerModel ? ownerModel.owner : source.isOwner();
    name = source.getName();
    type = source.getType();
    mappingType = source.getMappingType();
    cardinality = source.getCardinality();
    collectionType = source.getCollectionType();
    // Only models carry this value; copying from any other source leaves the current
    // collectionTypeFqn in place, which is null for a newly built model.
    if (source instanceof EntityAttributeModel model) collectionTypeFqn = model.collectionTypeFqn;
    columnDefinition = source.getColumnDefinition();
    length = source.getLength();
    precision = source.getPrecision();
    // An EntityAttributePsi source reports 0 when no scale is declared, so a model copied from
    // code holds 0 rather than null.
    scale = source.getScale();
    id = source.isId();
    version = source.isVersion();
    mandatory = source.isMandatory();
    unique = source.isUnique();
    insertable = source.isInsertable();
    updatable = source.isUpdatable();
    mappedBy = source.getMappedBy();
    associationType = source.getAssociationType();
    // Taken through the join table's copy method, and a missing join table becomes the placeholder
    // instead of null.
    joinTable = source.getJoinTable() == null ? JoinTable.NULL_ANNOTATION : source.getJoinTable().copy();
    // New containers around the same entries: adding to or removing from the copy's map or lists
    // does not change the source, but the elements themselves are shared.
    joinColumns = source.getJoinColumns() == null ? new LinkedHashMap<>() : new LinkedHashMap<>(source.getJoinColumns());
    cascadeTypes = source.getCascadeTypes() == null ? new ArrayList<>() : new ArrayList<>(source.getCascadeTypes());
    // EntityAttributePsi answers a default when no fetch is declared, so a model copied from code
    // holds that computed value rather than null.
    fetchType = source.getFetchType();
    fetchMode = source.getFetchMode();
    orphanRemoval = source.isOrphanRemoval();
    orderBy = source.getOrderBy();
    targetEntityFqn = source.getTargetEntityFqn();
    generatedStrategy = source.getGeneratedStrategy();
    generatorName = source.getGeneratorName();
    sequenceOrTableGeneratorName = source.getSequenceOrTableGeneratorName();
    allocationSize = source.getAllocationSize();
    initialValue = source.getInitialValue();
    sequenceGeneratorOnAttribute = source.isSequenceGeneratorOnAttribute();
    enumType = source.getEnumType();
    temporalType = source.getTemporalType();
    timeZoneStorageType = source.getTimeZoneStorageType();
    lob = source.isLob();
    // The converter object is shared with the source, not copied.
    converter = source.getConverter();
    jdbcTypeCode = source.getJdbcTypeCode();
    numberFormat = source.getNumberFormat();
    numberFormatStyle = source.getNumberFormatStyle();
    constraints = source.getConstraints() == null ? new ArrayList<>() : new ArrayList<>(source.getConstraints());
    collectionTable = source.getCollectionTable();
    collectionTableJoinColumns = source.getCollectionTableJoinColumns() == null ? new ArrayList<>() : new ArrayList<>(source.getCollectionTableJoinColumns());
    attributeOverrides = source.getAttributeOverrides() == null ? new ArrayList<>() : new ArrayList<>(source.getAttributeOverrides());
    annotationUnknownParams = source.getAnnotationUnknownParams() == null ? new LinkedHashMap<>() : new LinkedHashMap<>(source.getAnnotationUnknownParams());
    createdByAudit = source.isCreatedByAudit();
    createdDateAudit = source.isCreatedDateAudit();
    lastModifiedByAudit = source.isLastModifiedByAudit();
    lastModifiedDateAudit = source.isLastModifiedDateAudit();
    hibernateEnversAudited = source.isHibernateEnversAudited();
    hibernateEnversNotAudited = source.isHibernateEnversNotAudited();
    revisionNumber = source.isRevisionNumber();
    revisionTimestamp = source.isRevisionTimestamp();
    lombokGetter = source.isLombokGetter();
    lombokSetter = source.isLombokSetter();
    lombokToStringInclude = source.isLombokToStringInclude();
    readOnly = source.isReadOnly();
    // Whether a field is to be created for the attribute is taken over as the source reports it.
    createField = source.isCreateField();
    // The PSI element and class are kept so the model still points at the code it was read from.
    psiElement = source.getPsiElement();
    psiClass = source.getPsiClass();
    return this;
  }

  @Override
  public EntityAttributeModel getModel() {
    // Returns this same instance, so changes through the returned model change this one;
    // EntityAttributePsi.getModel instead builds a new snapshot.
    return this;
  }

  /**
   * The column name as set; the physical column name when only that is set.
   */
  @Override
  public String getColumn() {
    // Example: column null and columnPhysical "USER_NAME" gives "USER_NAME"; with both set, column
    // wins.
    return column != null ? column : columnPhysical;
  }

  public void setColumn(String column) {
    this.column = column;
  }

  /**
   * The column name in the database; the column name as set when no physical name is set.
   */
  @Override
  public String getColumnPhysical() {
    // The mirror of getColumn: physical name first, then the plain column name.
    return columnPhysical != null ? columnPhysical : column;
  }

  public void setColumnPhysical(String columnPhysical) {
    this.columnPhysical = columnPhysical;
  }

  @Override
  public boolean isTransient() {
    return transientAttribute;
  }

  public boolean getTransient() {
    return transientAttribute;
  }

  public void setTransient(boolean transientAttribute) {
    this.transientAttribute = transientAttribute;
  }

  @Override
  public boolean isPersistent() {
    // Persistence is not stored separately; it is always the negation of transientAttribute.
    return !transientAttribute;
  }

  public boolean getPersistent() {
    return !transientAttribute;
  }

  public void setPersistent(boolean persistent) {
    // setPersistent(false) sets the transient flag to true, and the reverse.
    this.transientAttribute = !persistent;
  }

  @Override
  public boolean isElementCollection() {
    // Because the mapping type also counts, setElementCollection(false) does not make this false
    // while the mapping type is ELEMENT_COLLECTION.
    return elementCollection || mappingType == MappingType.ELEMENT_COLLECTION;
  }

  public void setElementCollection(boolean elementCollection) {
    this.elementCollection = elementCollection;
  }

  /**
   * The owning side: as set, else the side without mappedBy.
   */
  @Override
  public boolean isOwner() {
    // An explicit setOwner value always wins over mappedBy.
    if (owner != null) return owner;
    // Both null and "" count as no mappedBy, so an attribute with mappedBy "" is the owner;
    // mappedBy "orders" makes it the inverse side.
    return mappedBy == null || mappedBy.isEmpty();
  }

  public void setOwner(boolean owner) {
    // After this call, later changes to mappedBy no longer affect isOwner.
    this.owner = owner;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public Datatype getType() {
    return type;
  }

  public void setType(Datatype type) {
    this.type = type;
  }

  @Override
  public MappingType getMappingType() {
    return mappingType;
  }

  public void setMappingType(MappingType mappingType) {
    this.mappingType = mappingType;
  }

  @Override
  public Cardinality getCardinality() {
    return cardinality;
  }

  public void setCardinality(Cardinality cardinality) {
    this.cardinality = cardinality;
  }

  @Override
  public Datatypes.CollectionDatatype getCollectionType() {
    return collectionType;
  }

  public void setCollectionType(Datatypes.CollectionDatatype collectionType) {
    this.collectionType = collectionType;
  }

  /** The collection class written for a to-many attribute; null for single-valued ones. */
  public String getCollectionTypeFqn() {
    return collectionTypeFqn;
  }

  public void setCollectionTypeFqn(String collectionTypeFqn) {
    this.collectionTypeFqn = collectionTypeFqn;
  }

  @Override
  public String getColumnDefinition() {
    return columnDefinition;
  }

  public void setColumnDefinition(String columnDefinition) {
    this.columnDefinition = columnDefinition;
  }

  @Override
  public String getLength() {
    return length;
  }

  public void setLength(String length) {
    this.length = length;
  }

  @Override
  public Integer getPrecision() {
    return precision;
  }

  public void setPrecision(Integer precision) {
    this.precision = precision;
  }

  @Override
  public Integer getScale() {
    return scale;
  }

  public void setScale(Integer scale) {
    this.scale = scale;
  }

  @Override
  public boolean isId() {
    return id;
  }

  public boolean getId() {
    return id;
  }

  public void setId(boolean id) {
    this.id = id;
  }

  @Override
  public boolean isVersion() {
    return version;
  }

  public void setVersion(boolean version) {
    this.version = version;
  }

  @Override
  public boolean isMandatory() {
    return mandatory;
  }

  public boolean getMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  @Override
  public boolean isUnique() {
    return unique;
  }

  public void setUnique(boolean unique) {
    this.unique = unique;
  }

  @Override
  public boolean isInsertable() {
    return insertable;
  }

  public void setInsertable(boolean insertable) {
    this.insertable = insertable;
  }

  @Override
  public boolean isUpdatable() {
    return updatable;
  }

  public void setUpdatable(boolean updatable) {
    this.updatable = updatable;
  }

  @Override
  public String getMappedBy() {
    return mappedBy;
  }

  public void setMappedBy(String mappedBy) {
    this.mappedBy = mappedBy;
  }

  @Override
  public AssociationType getAssociationType() {
    return associationType;
  }

  public void setAssociationType(AssociationType associationType) {
    this.associationType = associationType;
  }

  /**
   * The join table; {@link JoinTable#NULL_ANNOTATION} when there is none.
   */
  @Override
  public JoinTable getJoinTable() {
    return joinTable;
  }

  public void setJoinTable(JoinTable joinTable) {
    // Null is replaced with the placeholder, so getJoinTable never returns null.
    this.joinTable = joinTable == null ? JoinTable.NULL_ANNOTATION : joinTable;
  }

  /**
   * The join columns, column name to referenced column name, in order.
   */
  @Override
  public Map<String, String> getJoinColumns() {
    // The map itself is returned, so callers that modify it modify the model.
    return joinColumns;
  }

  public void setJoinColumns(Map<String, String> joinColumns) {
    // The given map is stored as it is, not copied; later changes by the caller show up in the
    // model.
    this.joinColumns = joinColumns == null ? new LinkedHashMap<>() : joinColumns;
  }

  @Override
  public List<CascadeType> getCascadeTypes() {
    return cascadeTypes;
  }

  public void setCascadeTypes(List<CascadeType> cascadeTypes) {
    // Stored as it is, like the other list setters; only null is replaced with an empty list.
    this.cascadeTypes = cascadeTypes == null ? new ArrayList<>() : cascadeTypes;
  }

  /**
   * The fetch type as set; null when the default for the cardinality applies (see {@link FetchType#getDefault}).
   */
  @Override
  public FetchType getFetchType() {
    return fetchType;
  }

  public void setFetchType(FetchType fetchType) {
    this.fetchType = fetchType;
  }

  @Override
  public FetchMode getFetchMode() {
    return fetchMode;
  }

  public void setFetchMode(FetchMode fetchMode) {
    this.fetchMode = fetchMode;
  }

  @Override
  public boolean isOrphanRemoval() {
    return orphanRemoval;
  }

  public void setOrphanRemoval(boolean orphanRemoval) {
    this.orphanRemoval = orphanRemoval;
  }

  @Override
  public String getOrderBy() {
    return orderBy;
  }

  public void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
  }

  @Override
  public String getTargetEntityFqn() {
    return targetEntityFqn;
  }

  public void setTargetEntityFqn(String targetEntityFqn) {
    this.targetEntityFqn = targetEntityFqn;
  }

  @Override
  public GeneratedStrategy getGeneratedStrategy() {
    return generatedStrategy;
  }

  public void setGeneratedStrategy(GeneratedStrategy generatedStrategy) {
    this.generatedStrategy = generatedStrategy;
  }

  @Override
  public String getGeneratorName() {
    return generatorName;
  }

  public void setGeneratorName(String generatorName) {
    this.generatorName = generatorName;
  }

  @Override
  public String getSequenceOrTableGeneratorName() {
    return sequenceOrTableGeneratorName;
  }

  public void setSequenceOrTableGeneratorName(String sequenceOrTableGeneratorName) {
    this.sequenceOrTableGeneratorName = sequenceOrTableGeneratorName;
  }

  @Override
  public Integer getAllocationSize() {
    return allocationSize;
  }

  public void setAllocationSize(Integer allocationSize) {
    this.allocationSize = allocationSize;
  }

  @Override
  public Integer getInitialValue() {
    return initialValue;
  }

  public void setInitialValue(Integer initialValue) {
    this.initialValue = initialValue;
  }

  @Override
  public boolean isSequenceGeneratorOnAttribute() {
    return sequenceGeneratorOnAttribute;
  }

  public boolean getSequenceGeneratorOnAttribute() {
    return sequenceGeneratorOnAttribute;
  }

  public void setSequenceGeneratorOnAttribute(boolean sequenceGeneratorOnAttribute) {
    this.sequenceGeneratorOnAttribute = sequenceGeneratorOnAttribute;
  }

  @Override
  public EnumType getEnumType() {
    return enumType;
  }

  public void setEnumType(EnumType enumType) {
    this.enumType = enumType;
  }

  @Override
  public TemporalType getTemporalType() {
    return temporalType;
  }

  public void setTemporalType(TemporalType temporalType) {
    this.temporalType = temporalType;
  }

  @Override
  public TimeZoneStorageType getTimeZoneStorageType() {
    return timeZoneStorageType;
  }

  public void setTimeZoneStorageType(TimeZoneStorageType timeZoneStorageType) {
    this.timeZoneStorageType = timeZoneStorageType;
  }

  @Override
  public CustomTypeModel getConverter() {
    return converter;
  }

  public void setConverter(CustomTypeModel converter) {
    this.converter = converter;
  }

  @Override
  public boolean isLob() {
    return lob;
  }

  public void setLob(boolean lob) {
    this.lob = lob;
  }

  @Override
  public Integer getJdbcTypeCode() {
    return jdbcTypeCode;
  }

  public void setJdbcTypeCode(Integer jdbcTypeCode) {
    this.jdbcTypeCode = jdbcTypeCode;
  }

  @Override
  public String getNumberFormat() {
    return numberFormat;
  }

  public void setNumberFormat(String numberFormat) {
    this.numberFormat = numberFormat;
  }

  @Override
  public NumberFormatStyle getNumberFormatStyle() {
    return numberFormatStyle;
  }

  public void setNumberFormatStyle(NumberFormatStyle numberFormatStyle) {
    this.numberFormatStyle = numberFormatStyle;
  }

  @Override
  public List<Constraint> getConstraints() {
    return constraints;
  }

  public void setConstraints(List<Constraint> constraints) {
    this.constraints = constraints == null ? new ArrayList<>() : constraints;
  }

  @Override
  public String getCollectionTable() {
    return collectionTable;
  }

  public void setCollectionTable(String collectionTable) {
    this.collectionTable = collectionTable;
  }

  @Override
  public List<JoinColumn> getCollectionTableJoinColumns() {
    return collectionTableJoinColumns;
  }

  public void setCollectionTableJoinColumns(List<JoinColumn> collectionTableJoinColumns) {
    this.collectionTableJoinColumns = collectionTableJoinColumns == null ? new ArrayList<>() : collectionTableJoinColumns;
  }

  @Override
  public java.util.Collection<AttributeOverride> getAttributeOverrides() {
    // The stored value is always an ArrayList, returned here through the wider Collection type.
    return attributeOverrides;
  }

  public void setAttributeOverrides(java.util.Collection<AttributeOverride> attributeOverrides) {
    // Unlike the other collection setters this one always copies, since the parameter may be any
    // Collection and the field is a List.
    this.attributeOverrides = attributeOverrides == null ? new ArrayList<>() : new ArrayList<>(attributeOverrides);
  }

  /**
   * Parameters of the attribute's annotations the model does not know, written back unchanged.
   */
  @Override
  public Map<String, String> getAnnotationUnknownParams() {
    return annotationUnknownParams;
  }

  public void setAnnotationUnknownParams(Map<String, String> annotationUnknownParams) {
    // The given map is stored directly; null becomes an empty LinkedHashMap.
    this.annotationUnknownParams = annotationUnknownParams == null ? new LinkedHashMap<>() : annotationUnknownParams;
  }

  @Override
  public boolean isCreatedByAudit() {
    return createdByAudit;
  }

  public boolean getCreatedByAudit() {
    return createdByAudit;
  }

  public void setCreatedByAudit(boolean createdByAudit) {
    this.createdByAudit = createdByAudit;
  }

  @Override
  public boolean isCreatedDateAudit() {
    return createdDateAudit;
  }

  public boolean getCreatedDateAudit() {
    return createdDateAudit;
  }

  public void setCreatedDateAudit(boolean createdDateAudit) {
    this.createdDateAudit = createdDateAudit;
  }

  @Override
  public boolean isLastModifiedByAudit() {
    return lastModifiedByAudit;
  }

  public boolean getLastModifiedByAudit() {
    return lastModifiedByAudit;
  }

  public void setLastModifiedByAudit(boolean lastModifiedByAudit) {
    this.lastModifiedByAudit = lastModifiedByAudit;
  }

  @Override
  public boolean isLastModifiedDateAudit() {
    return lastModifiedDateAudit;
  }

  public boolean getLastModifiedDateAudit() {
    return lastModifiedDateAudit;
  }

  public void setLastModifiedDateAudit(boolean lastModifiedDateAudit) {
    this.lastModifiedDateAudit = lastModifiedDateAudit;
  }

  @Override
  public boolean isHibernateEnversAudited() {
    return hibernateEnversAudited;
  }

  public void setHibernateEnversAudited(boolean hibernateEnversAudited) {
    this.hibernateEnversAudited = hibernateEnversAudited;
  }

  @Override
  public boolean isHibernateEnversNotAudited() {
    return hibernateEnversNotAudited;
  }

  public void setHibernateEnversNotAudited(boolean hibernateEnversNotAudited) {
    this.hibernateEnversNotAudited = hibernateEnversNotAudited;
  }

  @Override
  public boolean isRevisionNumber() {
    return revisionNumber;
  }

  public void setRevisionNumber(boolean revisionNumber) {
    this.revisionNumber = revisionNumber;
  }

  @Override
  public boolean isRevisionTimestamp() {
    return revisionTimestamp;
  }

  public void setRevisionTimestamp(boolean revisionTimestamp) {
    this.revisionTimestamp = revisionTimestamp;
  }

  @Override
  public boolean isLombokGetter() {
    return lombokGetter;
  }

  public void setLombokGetter(boolean lombokGetter) {
    this.lombokGetter = lombokGetter;
  }

  @Override
  public boolean isLombokSetter() {
    return lombokSetter;
  }

  public void setLombokSetter(boolean lombokSetter) {
    this.lombokSetter = lombokSetter;
  }

  @Override
  public boolean isLombokToStringInclude() {
    return lombokToStringInclude;
  }

  public void setLombokToStringInclude(boolean lombokToStringInclude) {
    this.lombokToStringInclude = lombokToStringInclude;
  }

  @Override
  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  @Override
  public boolean isCreateField() {
    return createField;
  }

  public void setCreateField(boolean createField) {
    this.createField = createField;
  }

  @Override
  public PsiElement getPsiElement() {
    return psiElement;
  }

  public void setPsiElement(PsiElement psiElement) {
    this.psiElement = psiElement;
  }

  @Override
  public PsiClass getPsiClass() {
    return psiClass;
  }

  public void setPsiClass(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  @Override
  public String toString() {
    // Returns an empty string when there is no name, never the text "null".
    return name == null ? "" : name;
  }
}
