/*
 * Holds an entity, embeddable or mapped superclass as plain mutable fields behind the Entity
 * interface, with a setter for each property. Class and package names are never null, because
 * constructors and setters turn null into "". The entity name falls back to the class name. The
 * three kind flags are linked: setEmbeddable and setMappedSuperclass clear persistentEntity when
 * set to true, and setEntityType sets all three at once. Data that depends on the hierarchy (all
 * attributes, inherited attributes, equals/hashCode, the derived composite key) is computed on
 * each call by walking the parent chain.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity, embeddable or mapped superclass being designed or edited: every property can be set,
 * and the whole model is then committed to code. The copy constructor takes a model of an entity
 * read from code; its attributes become {@link EntityAttributeModel}s.
 */
public class EntityModel implements Entity {
  /**
   * className and packageName are never null; getFqn relies on this when it calls isEmpty.
   */
  private String className;
  private String packageName;
  /**
   * Null or empty means the entity name is the class name; see getName.
   */
  private String name;
  private PsiClass psiClass;
  private Module module;
  private Entity parent;
  /**
   * No constructor sets this, so it is false until setNew is called.
   */
  private boolean isNew;

  private boolean embeddable;
  private boolean mappedSuperclass;
  /**
   * Starts true, so a fresh model is a persistent entity until a kind setter changes it.
   */
  private boolean persistentEntity = true;

  /**
   * Only this class's own attributes; the parent's are added by getAllAttributes and
   * getInheritedAttributes.
   */
  private List<EntityAttribute> attributes = new ArrayList<>();

  private String table;
  private String schema;
  private String catalog;
  private InheritanceType inheritanceType;
  private DiscriminatorType discriminatorType;
  private String discriminator;
  private String discriminatorColumnName;
  private String discriminatorLength;
  private String primaryKeyJoinColumnName;
  private String primaryKeyColumnDefinition;
  private List<Index> indexes = new ArrayList<>();
  private List<Index> uniqueConstraints = new ArrayList<>();
  private List<NamedQuery> namedQueries = new ArrayList<>();
  private List<EntityListener> entityListeners = new ArrayList<>();
  private SequenceGenerator sequenceGenerator;
  /**
   * Explicit composite key; when null, getCompKeyType derives one from an embedded-id attribute.
   */
  private Entity compKeyType;

  private boolean audited;
  private boolean immutable;
  private boolean revisionEntity;
  /**
   * This class's own flag only; hasEqualsAndHashCode also asks the parent chain.
   */
  private boolean equalsAndHashCode;

  private boolean lombokGetter;
  private boolean lombokSetter;
  private boolean lombokToString;
  private boolean lombokOnlyExplicitlyIncluded;
  private boolean lombokNoArgsConstructor;
  private boolean lombokAllArgsConstructor;
  private boolean lombokBuilder;
  private boolean lombokSuperBuilder;

  public EntityModel() {
    // Both names become "", so getFqn and getName return "" until the names are set.
    this(null, null);
  }

  public EntityModel(String className, String packageName) {
    this.className = className == null ? "" : className;
    this.packageName = packageName == null ? "" : packageName;
  }

  /**
   * A model with the properties of the given entity; its attributes are copied as models.
   */
  public EntityModel(Entity source) {
    // Delegating here turns a null class or package name from the source into "".
    this(source.getClassName(), source.getPackageName());
    String sourceName = source.getName();
    // The name is kept only if it differs from the class name. For a source with class "Order" and
    // name "Order", it is stored as null, so getName then follows any later setClassName. A name
    // of "Purchase" is stored.
    name = sourceName != null && !sourceName.equals(source.getClassName()) ? sourceName : null;
    psiClass = source.getPsiClass();
    module = source.getModule();
    parent = source.getParent();
    embeddable = source.isEmbeddable();
    mappedSuperclass = source.isMappedSuperclass();
    persistentEntity = source.isPersistentEntity();
    for (EntityAttribute attribute : source.getAttributes()) {
      EntityAttributeModel model = attribute.getModel();
      // An attribute whose getModel returns itself is already a model, so it is wrapped in a new
      // EntityAttributeModel. Otherwise its existing model object is added, which means that model
      // is shared with the source attribute.
      attributes.add(model == attribute ? new EntityAttributeModel(attribute) : model);
    }
    table = source.getTable();
    schema = source.getSchema();
    catalog = source.getCatalog();
    inheritanceType = source.getInheritanceType();
    discriminatorType = source.getDiscriminatorType();
    discriminator = source.getDiscriminator();
    discriminatorColumnName = source.getDiscriminatorColumnName();
    discriminatorLength = source.getDiscriminatorLength();
    primaryKeyJoinColumnName = source.getPrimaryKeyJoinColumnName();
    primaryKeyColumnDefinition = source.getPrimaryKeyColumnDefinition();
    // Rebuilt as new Index objects so that index edits leave the source untouched; each index's
    // attribute list is passed to the new Index unchanged.
    indexes = copyIndexes(source.getIndexes());
    uniqueConstraints = copyIndexes(source.getUniqueConstraints());
    // New lists, so adding or removing entries does not affect the source, but the NamedQuery and
    // EntityListener elements are the same objects.
    namedQueries = new ArrayList<>(source.getNamedQueries());
    entityListeners = new ArrayList<>(source.getEntityListeners());
    sequenceGenerator = source.getSequenceGenerator();
    // Whatever the source reports, including a key it derived, is stored as the explicit key, so
    // it no longer follows later attribute changes.
    compKeyType = source.getCompKeyType();
    audited = source.isAudited();
    immutable = source.isImmutable();
    revisionEntity = source.isRevisionEntity();
    // The source's answer may include a parent's equals/hashCode; here it becomes this model's own
    // flag.
    equalsAndHashCode = source.hasEqualsAndHashCode();
    lombokGetter = source.isLombokGetter();
    lombokSetter = source.isLombokSetter();
    lombokToString = source.isLombokToString();
    lombokOnlyExplicitlyIncluded = source.isLombokOnlyExplicitlyIncluded();
    lombokNoArgsConstructor = source.isLombokNoArgsConstructor();
    lombokAllArgsConstructor = source.isLombokAllArgsConstructor();
    lombokBuilder = source.isLombokBuilder();
    lombokSuperBuilder = source.isLombokSuperBuilder();
  }

  /**
   * Builds one new Index per entry, keeping order, name, attributes and the unique and constraint
   * flags; an empty list gives an empty list.
   */
  private static List<Index> copyIndexes(List<Index> source) {
    List<Index> result = new ArrayList<>();
    for (Index index : source) {
      result.add(new Index(index.getName(), index.getAttributes(), index.isUnique(), index.isConstraint()));
    }
    return result;
  }

  @Override
  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className == null ? "" : className;
  }

  @Override
  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName == null ? "" : packageName;
  }

  /**
   * The qualified class name: the class name alone in the default package.
   */
  @Override
  public String getFqn() {
    // Package "com.shop" with class "Order" gives "com.shop.Order"; package "" gives just "Order".
    return packageName.isEmpty() ? className : packageName + "." + className;
  }

  @Override
  public String getName() {
    // A name set to "" behaves like null and yields the class name.
    return name == null || name.isEmpty() ? className : name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public PsiClass getPsiClass() {
    return psiClass;
  }

  public void setPsiClass(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  @Override
  public Module getModule() {
    return module;
  }

  public void setModule(Module module) {
    this.module = module;
  }

  @Override
  public Entity getParent() {
    return parent;
  }

  public void setParent(Entity parent) {
    this.parent = parent;
  }

  /**
   * The class does not exist in code yet.
   */
  public boolean isNew() {
    return isNew;
  }

  public void setNew(boolean isNew) {
    this.isNew = isNew;
  }

  @Override
  public boolean isValid() {
    // A model has no code element that could become stale, so it is always reported valid.
    return true;
  }

  @Override
  public EntityModel getModel() {
    // A model is its own model; the copy constructor uses this identity (getModel() == attribute)
    // to tell attribute models from other attributes.
    return this;
  }

  @Override
  public boolean isEmbeddable() {
    return embeddable;
  }

  /**
   * Same as {@link #isEmbeddable()}, for Kotlin callers writing {@code model.embeddable}.
   */
  public boolean getEmbeddable() {
    return embeddable;
  }

  public void setEmbeddable(boolean embeddable) {
    this.embeddable = embeddable;
    // Turning embeddable off does not set persistentEntity back to true.
    if (embeddable) persistentEntity = false;
  }

  @Override
  public boolean isMappedSuperclass() {
    return mappedSuperclass;
  }

  public void setMappedSuperclass(boolean mappedSuperclass) {
    this.mappedSuperclass = mappedSuperclass;
    // As with embeddable, clearing this flag leaves persistentEntity unchanged.
    if (mappedSuperclass) persistentEntity = false;
  }

  @Override
  public boolean isPersistentEntity() {
    return persistentEntity;
  }

  /**
   * Same as {@link #isPersistentEntity()}, for Kotlin callers writing {@code model.persistentEntity}.
   */
  public boolean getPersistentEntity() {
    return persistentEntity;
  }

  public void setPersistentEntity(boolean persistentEntity) {
    this.persistentEntity = persistentEntity;
  }

  @Override
  public EntityType getEntityType() {
    // Embeddable wins if both flags are set, and persistentEntity is not consulted, so PERSISTENT
    // is returned even when that flag is false.
    if (embeddable) return EntityType.EMBEDDABLE;
    if (mappedSuperclass) return EntityType.MAPPED_SUPERCLASS;
    return EntityType.PERSISTENT;
  }

  public void setEntityType(EntityType type) {
    // For a non-null type exactly one flag ends up true; a null type clears all three.
    embeddable = type == EntityType.EMBEDDABLE;
    mappedSuperclass = type == EntityType.MAPPED_SUPERCLASS;
    persistentEntity = type == EntityType.PERSISTENT;
  }

  /**
   * The attributes declared by this class; the list can be changed.
   */
  @Override
  public List<EntityAttribute> getAttributes() {
    // The live list is returned, so callers' additions and removals change the model directly.
    return attributes;
  }

  public void setAttributes(List<EntityAttribute> attributes) {
    // The given list is copied, so later changes to the caller's list do not reach the model; null
    // gives an empty list.
    this.attributes = attributes == null ? new ArrayList<>() : new ArrayList<>(attributes);
  }

  /**
   * The parent's attributes (all of them, up the hierarchy) followed by this class's own.
   */
  @Override
  public List<EntityAttribute> getAllAttributes() {
    List<EntityAttribute> result = new ArrayList<>();
    // The parent != this check stops a class that is its own parent from recursing. For
    // grandparent [id], parent [name] and this [price], the result is [id, name, price].
    if (parent != null && parent != this) result.addAll(parent.getAllAttributes());
    result.addAll(getAttributes());
    return result;
  }

  @Override
  public List<EntityAttribute> getInheritedAttributes() {
    List<EntityAttribute> result = new ArrayList<>();
    // Same walk as getAllAttributes, but without this class's own attributes.
    if (parent != null && parent != this) result.addAll(parent.getAllAttributes());
    return result;
  }

  @Override
  public String getTable() {
    return table;
  }

  public void setTable(String table) {
    this.table = table;
  }

  @Override
  public String getSchema() {
    return schema;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  @Override
  public String getCatalog() {
    return catalog;
  }

  public void setCatalog(String catalog) {
    this.catalog = catalog;
  }

  @Override
  public InheritanceType getInheritanceType() {
    return inheritanceType;
  }

  public void setInheritanceType(InheritanceType inheritanceType) {
    this.inheritanceType = inheritanceType;
  }

  @Override
  public DiscriminatorType getDiscriminatorType() {
    return discriminatorType;
  }

  public void setDiscriminatorType(DiscriminatorType discriminatorType) {
    this.discriminatorType = discriminatorType;
  }

  @Override
  public String getDiscriminator() {
    return discriminator;
  }

  public void setDiscriminator(String discriminator) {
    this.discriminator = discriminator;
  }

  @Override
  public String getDiscriminatorColumnName() {
    return discriminatorColumnName;
  }

  public void setDiscriminatorColumnName(String discriminatorColumnName) {
    this.discriminatorColumnName = discriminatorColumnName;
  }

  @Override
  public String getDiscriminatorLength() {
    return discriminatorLength;
  }

  public void setDiscriminatorLength(String discriminatorLength) {
    this.discriminatorLength = discriminatorLength;
  }

  @Override
  public String getPrimaryKeyJoinColumnName() {
    return primaryKeyJoinColumnName;
  }

  public void setPrimaryKeyJoinColumnName(String primaryKeyJoinColumnName) {
    this.primaryKeyJoinColumnName = primaryKeyJoinColumnName;
  }

  @Override
  public String getPrimaryKeyColumnDefinition() {
    return primaryKeyColumnDefinition;
  }

  public void setPrimaryKeyColumnDefinition(String primaryKeyColumnDefinition) {
    this.primaryKeyColumnDefinition = primaryKeyColumnDefinition;
  }

  @Override
  public List<Index> getIndexes() {
    return indexes;
  }

  public void setIndexes(List<Index> indexes) {
    // Unlike setAttributes, the given list is stored as is; null becomes an empty list. The same
    // holds for the other list setters below.
    this.indexes = indexes == null ? new ArrayList<>() : indexes;
  }

  @Override
  public List<Index> getUniqueConstraints() {
    return uniqueConstraints;
  }

  public void setUniqueConstraints(List<Index> uniqueConstraints) {
    this.uniqueConstraints = uniqueConstraints == null ? new ArrayList<>() : uniqueConstraints;
  }

  @Override
  public List<NamedQuery> getNamedQueries() {
    return namedQueries;
  }

  public void setNamedQueries(List<NamedQuery> namedQueries) {
    this.namedQueries = namedQueries == null ? new ArrayList<>() : namedQueries;
  }

  @Override
  public List<EntityListener> getEntityListeners() {
    return entityListeners;
  }

  public void setEntityListeners(List<EntityListener> entityListeners) {
    this.entityListeners = entityListeners == null ? new ArrayList<>() : entityListeners;
  }

  @Override
  public SequenceGenerator getSequenceGenerator() {
    return sequenceGenerator;
  }

  public void setSequenceGenerator(SequenceGenerator sequenceGenerator) {
    this.sequenceGenerator = sequenceGenerator;
  }

  /**
   * The composite key class; when not set, the type of an embedded-id attribute.
   */
  @Override
  public Entity getCompKeyType() {
    // The search covers inherited attributes first, so an embedded id declared in a superclass is
    // found before one in this class. Only a type that is an Entity qualifies; otherwise the
    // result is null.
    if (compKeyType != null) return compKeyType;
    for (EntityAttribute attribute : getAllAttributes()) {
      if (attribute.isId() && attribute.isEmbedded() && attribute.getType() instanceof Entity) {
        return (Entity)attribute.getType();
      }
    }
    return null;
  }

  public void setCompKeyType(Entity compKeyType) {
    this.compKeyType = compKeyType;
  }

  @Override
  public boolean isAudited() {
    return audited;
  }

  public void setAudited(boolean audited) {
    this.audited = audited;
  }

  @Override
  public boolean isImmutable() {
    return immutable;
  }

  public void setImmutable(boolean immutable) {
    this.immutable = immutable;
  }

  @Override
  public boolean isRevisionEntity() {
    return revisionEntity;
  }

  public void setRevisionEntity(boolean revisionEntity) {
    this.revisionEntity = revisionEntity;
  }

  @Override
  public boolean hasEqualsAndHashCode() {
    // Recurses up the parent chain: true if this class or any ancestor has the flag set.
    return equalsAndHashCode || (parent != null && parent != this && parent.hasEqualsAndHashCode());
  }

  public void setHasEqualsAndHashCode(boolean equalsAndHashCode) {
    this.equalsAndHashCode = equalsAndHashCode;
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
  public boolean isLombokToString() {
    return lombokToString;
  }

  public void setLombokToString(boolean lombokToString) {
    this.lombokToString = lombokToString;
  }

  @Override
  public boolean isLombokOnlyExplicitlyIncluded() {
    return lombokOnlyExplicitlyIncluded;
  }

  public void setLombokOnlyExplicitlyIncluded(boolean lombokOnlyExplicitlyIncluded) {
    this.lombokOnlyExplicitlyIncluded = lombokOnlyExplicitlyIncluded;
  }

  @Override
  public boolean isLombokNoArgsConstructor() {
    return lombokNoArgsConstructor;
  }

  public void setLombokNoArgsConstructor(boolean lombokNoArgsConstructor) {
    this.lombokNoArgsConstructor = lombokNoArgsConstructor;
  }

  @Override
  public boolean isLombokAllArgsConstructor() {
    return lombokAllArgsConstructor;
  }

  public void setLombokAllArgsConstructor(boolean lombokAllArgsConstructor) {
    this.lombokAllArgsConstructor = lombokAllArgsConstructor;
  }

  @Override
  public boolean isLombokBuilder() {
    return lombokBuilder;
  }

  public void setLombokBuilder(boolean lombokBuilder) {
    this.lombokBuilder = lombokBuilder;
  }

  @Override
  public boolean isLombokSuperBuilder() {
    return lombokSuperBuilder;
  }

  public void setLombokSuperBuilder(boolean lombokSuperBuilder) {
    this.lombokSuperBuilder = lombokSuperBuilder;
  }

  @Override
  public String toString() {
    // The simple class name, or "" when none has been set.
    return className;
  }
}
