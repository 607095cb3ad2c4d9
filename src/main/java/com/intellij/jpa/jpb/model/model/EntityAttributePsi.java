/*
 * Reads every property of one entity attribute straight from the annotations and modifiers of its
 * PSI member, a field or a getter, each time it is asked; nothing is kept between calls, so two
 * calls can give different answers after the code changes. Lookups go through three helpers: jpa
 * for JPA annotations by simple name, annotation for fully qualified Hibernate, Envers, Spring and
 * Lombok names, and validation for Bean Validation. Derived values such as the mapping type,
 * association type, column name and fetch type combine several lookups, and some walk up the chain
 * of entity superclasses of the declaring or target class. getModel takes a snapshot of all of it
 * as an editable EntityAttributeModel, and equality and hash codes depend only on the wrapped
 * member.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.model.constraint.Constraint;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.JpaAnnotationNames;
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil;
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An attribute of an entity as its code declares it: a field (field access) or a getter (property
 * access) with its persistence, validation, Hibernate, Envers and Lombok annotations. Every value
 * is read from the PSI when asked, so the attribute follows the code as it changes.
 */
public class EntityAttributePsi implements EntityAttribute {
  /**
   * Prefixes joined with a simple name, as in HIBERNATE + "Fetch", to form the qualified
   * annotation names looked up below.
   */
  private static final String HIBERNATE = "org.hibernate.annotations.";
  private static final String ENVERS = "org.hibernate.envers.";

  /**
   * May be null; getName, getPsiClass, annotation, getType, getColumn, getConverter and
   * getConstraints then return null or an empty value.
   */
  private final PsiMember member;

  public EntityAttributePsi(@Nullable PsiMember member) {
    this.member = member;
  }

  /**
   * A new wrapper on every call; two wrappers of the same member are still equal through equals.
   */
  public static EntityAttributePsi getInstance(@Nullable PsiMember member) {
    return new EntityAttributePsi(member);
  }

  // ---- the code behind ----

  public PsiMember getMember() {
    return member;
  }

  @Override
  public PsiElement getPsiElement() {
    return member;
  }

  /** The class that declares the attribute. */
  @Override
  public PsiClass getPsiClass() {
    return member != null ? member.getContainingClass() : null;
  }

  @Override
  public boolean isValid() {
    // A member that no longer sits in any class counts as invalid even if its PSI is still valid.
    return member != null && member.isValid() && member.getContainingClass() != null;
  }

  /** The entity that declares the attribute. */
  public EntityPsi getEntity() {
    PsiClass psiClass = getPsiClass();
    return psiClass != null ? EntityPsi.getInstance(psiClass) : null;
  }

  /**
   * A snapshot: the model does not follow later changes to the code.
   */
  public EntityAttributeModel getModel() {
    return new EntityAttributeModel(this);
  }

  private @Nullable PsiAnnotation jpa(String simpleName) {
    return JpaAnnotationNames.findJpa(member, simpleName);
  }

  private boolean hasJpa(String simpleName) {
    return jpa(simpleName) != null;
  }

  private @Nullable PsiAnnotation annotation(String fqn) {
    return member != null ? member.getAnnotation(fqn) : null;
  }

  private boolean has(String fqn) {
    return annotation(fqn) != null;
  }

  private @Nullable PsiAnnotation validation(String simpleName) {
    return JpaAnnotationNames.findValidation(member, simpleName);
  }

  /** The field behind the attribute (the field itself, or the field of a getter's property). */
  private @Nullable PsiField getField() {
    // For a getter such as getName the field "name" is looked up in the declaring class only;
    // findFieldByName with false does not search superclasses.
    if (member instanceof PsiField) return (PsiField)member;
    PsiClass psiClass = getPsiClass();
    return psiClass != null ? psiClass.findFieldByName(getName(), false) : null;
  }

  // ---- name and type ----

  @Override
  public String getName() {
    return member != null ? EntityUtil.getPropertyName(member) : null;
  }

  /** The name of the getter of the attribute ("getName", "isActive"). */
  @Override
  public String getGetterPropertyName() {
    // A getter member answers its own method name; for a field the name is built: a field "active"
    // of type boolean gives "isActive", while one of type Boolean has canonical text
    // "java.lang.Boolean" and gives "getActive".
    if (member instanceof PsiMethod) return member.getName();
    String name = getName();
    if (name == null) return null;
    PsiType type = getPsiType();
    String prefix = type != null && "boolean".equals(type.getCanonicalText()) ? "is" : "get";
    return prefix + StringUtil.capitalize(name);
  }

  public PsiType getPsiType() {
    return EntityUtil.getPropertyType(member);
  }

  @Override
  public Datatypes.CollectionDatatype getCollectionType() {
    return EntityUtil.getCollectionType(member);
  }

  /**
   * No cardinality, as for a basic attribute, counts as not many.
   */
  public boolean isCardinalityMany() {
    Cardinality cardinality = getCardinality();
    return cardinality != null && cardinality.isMany();
  }

  /** The class the attribute refers to: the element type of a collection, else its own type. */
  public PsiClass getTypeClass() {
    PsiType type = getElementPsiType();
    // resolve returns null when the class cannot be found, and primitive or array types are not
    // class types, so both give null.
    if (type instanceof PsiClassType) return ((PsiClassType)type).resolve();
    return null;
  }

  /** The declared type, or the element (value) type of a collection or map. */
  private @Nullable PsiType getElementPsiType() {
    // Only collection attributes are unwrapped, and the last type argument is taken so that maps
    // give their value type: Map<String, Address> gives Address and List<Order> gives Order.
    PsiType type = getPsiType();
    if (type instanceof PsiClassType && getCollectionType() != null) {
      PsiType[] parameters = ((PsiClassType)type).getParameters();
      // A raw List has no type arguments, so the collection type itself is returned.
      if (parameters.length > 0) return parameters[parameters.length - 1];
    }
    return type;
  }

  @Override
  public Datatype getType() {
    // No cache provider is passed, so the type is always read from the PSI here.
    return getType(null, true);
  }

  /**
   * The type of the attribute in the model: the entity (or embeddable) it refers to, the enum, or
   * the basic type. An unknown type is kept by name. With a cache provider, entity types already
   * read are taken from it.
   */
  public Datatype getType(@Nullable EntityAttributeCacheProvider cacheProvider, boolean useCache) {
    if (member == null) return null;
    // The provider calls back getType(null, false) on a fresh wrapper, so this does not loop; it
    // also passes keepUnknown false, so an unknown type comes back as null here instead of an
    // UnknownDatatype.
    if (cacheProvider != null && useCache) return cacheProvider.getDatatype(member, false);
    // An explicit targetEntity or targetClass wins over the declared type; if that class cannot be
    // found in the project and libraries, the declared element type is used.
    String targetEntity = getTargetEntityFqn();
    PsiClass typeClass = targetEntity != null
                          ? JavaPsiFacade.getInstance(member.getProject()).findClass(targetEntity, GlobalSearchScope.allScope(member.getProject()))
                          : null;
    if (typeClass == null) typeClass = getTypeClass();
    if (typeClass != null) {
      // Entities are checked before enums; an entity or enum found here is returned without the
      // basic type lookup.
      if (EntityUtil.isEntity(typeClass)) return EntityPsi.getInstance(typeClass);
      if (typeClass.isEnum()) return SimpleEnumPsiType.getInstance(typeClass);
    }
    PsiType type = getElementPsiType();
    if (type == null) return null;
    String fqn = typeFqn(type);
    Datatype basic = Datatypes.BasicDatatype.getInstanceStrict(fqn);
    // Example: a List<Money> where Money is neither an entity, an enum nor a known basic type
    // gives UnknownDatatype with Money's qualified name.
    return basic != null ? basic : new UnknownDatatype(fqn);
  }

  /**
   * Resolved classes give their qualified name without type arguments; otherwise the text is cut
   * at the first "<", so an unresolved "Foo<Bar>" gives "Foo" and "int" stays "int".
   */
  private static String typeFqn(PsiType type) {
    if (type instanceof PsiClassType) {
      PsiClass psiClass = ((PsiClassType)type).resolve();
      if (psiClass != null && psiClass.getQualifiedName() != null) return psiClass.getQualifiedName();
    }
    String text = type.getCanonicalText();
    int generic = text.indexOf('<');
    return generic < 0 ? text : text.substring(0, generic);
  }

  @Override
  public MappingType getMappingType() {
    // Explicit annotations come first, then any association annotation, and only then guesses from
    // the type.
    if (hasJpa("Embedded") || hasJpa("EmbeddedId")) return MappingType.EMBEDDED;
    if (hasJpa("ElementCollection")) return MappingType.ELEMENT_COLLECTION;
    if (getCardinality() != null) return MappingType.ASSOCIATION;
    PsiClass typeClass = getTypeClass();
    if (typeClass != null) {
      // An embeddable type counts as embedded only when it is not inside a collection: a
      // List<Address> without @ElementCollection, Address being embeddable, falls through to
      // DATATYPE.
      if (getCollectionType() == null && EntityUtil.isEmbeddable(typeClass)) return MappingType.EMBEDDED;
      if (typeClass.isEnum()) return MappingType.ENUM;
    }
    return MappingType.DATATYPE;
  }

  @Override
  public boolean isEmbedded() {
    return getMappingType() == MappingType.EMBEDDED;
  }

  @Override
  public boolean isElementCollection() {
    return getMappingType() == MappingType.ELEMENT_COLLECTION;
  }

  // ---- associations ----

  private @Nullable PsiAnnotation getAssociationAnnotation() {
    // Checked in this order, and the first found is used if more than one is present.
    for (String name : List.of("OneToOne", "OneToMany", "ManyToOne", "ManyToMany")) {
      PsiAnnotation annotation = jpa(name);
      if (annotation != null) return annotation;
    }
    return null;
  }

  @Override
  public Cardinality getCardinality() {
    // The same order as getAssociationAnnotation, so cardinality and the annotation read for
    // mappedBy, cascade and fetch always agree.
    if (hasJpa("OneToOne")) return Cardinality.ONE_TO_ONE;
    if (hasJpa("OneToMany")) return Cardinality.ONE_TO_MANY;
    if (hasJpa("ManyToOne")) return Cardinality.MANY_TO_ONE;
    if (hasJpa("ManyToMany")) return Cardinality.MANY_TO_MANY;
    return null;
  }

  @Override
  public String getMappedBy() {
    String mappedBy = StudioAnnotationUtil.getStringAttributeValue(getAssociationAnnotation(), "mappedBy", null);
    // An empty mappedBy counts as none.
    return StringUtil.isEmpty(mappedBy) ? null : mappedBy;
  }

  /** How the association is mapped: owning or inverse side, join column or join table, uni- or bidirectional. */
  @Override
  public AssociationType getAssociationType() {
    // Returns null for attributes with no association annotation.
    Cardinality cardinality = getCardinality();
    if (cardinality == null) return null;
    String mappedBy = getMappedBy();
    PsiClass target = getTypeClass();
    // Inverse side: a many-to-many is taken to use a join table, and otherwise the owner attribute
    // named by mappedBy in the target is checked for @JoinTable.
    if (mappedBy != null) {
      PsiMember owner = target != null ? findAttributeMember(target, mappedBy) : null;
      boolean ownerUsesJoinTable = cardinality == Cardinality.MANY_TO_MANY
                                   || owner != null && JpaAnnotationNames.hasJpa(owner, "JoinTable");
      return ownerUsesJoinTable ? AssociationType.MappedByJoinTable : AssociationType.MappedByJoinColumn;
    }
    boolean bidirectional = target != null && hasInverse(target);
    // Owning side with a join table, explicit or implied by many-to-many: a one-to-many with
    // @JoinTable and no inverse attribute gives WithoutJoinColumnOtM.
    if (cardinality == Cardinality.MANY_TO_MANY || hasJpa("JoinTable")) {
      if (bidirectional) return AssociationType.JoinTableMappedBy;
      return cardinality == Cardinality.ONE_TO_MANY ? AssociationType.WithoutJoinColumnOtM : AssociationType.JoinTableMtM;
    }
    if (cardinality == Cardinality.ONE_TO_MANY) {
      // A one-to-many is told apart only by declared join columns: none gives
      // WithoutJoinColumnOtM, any gives JoinColumnUnidirectional, whether an inverse side exists
      // or not.
      return joinColumnAnnotations().isEmpty() ? AssociationType.WithoutJoinColumnOtM : AssociationType.JoinColumnUnidirectional;
    }
    return bidirectional ? AssociationType.JoinColumnMappedBy : AssociationType.JoinColumnUnidirectional;
  }

  /** The target declares an attribute mapped by this one. */
  private boolean hasInverse(PsiClass target) {
    // Walks the target and its superclasses until the first class EntityUtil.isEntity rejects.
    String name = getName();
    PsiClass own = getPsiClass();
    for (PsiClass c = target; c != null && EntityUtil.isEntity(c); c = c.getSuperClass()) {
      for (PsiMember member : EntityUtil.getAttributeMembers(c)) {
        EntityAttributePsi other = getInstance(member);
        PsiClass otherTarget = other.getTypeClass();
        // A match needs mappedBy equal to this attribute's name and the other attribute's target
        // to be this declaring class or one of its superclasses.
        if (name != null && name.equals(other.getMappedBy()) && own != null && otherTarget != null
            && (own.equals(otherTarget) || own.isInheritor(otherTarget, true))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Searches subclass first, so an attribute in the target wins over one of the same name in a
   * superclass.
   */
  private static PsiMember findAttributeMember(PsiClass psiClass, String name) {
    for (PsiClass c = psiClass; c != null && EntityUtil.isEntity(c); c = c.getSuperClass()) {
      for (PsiMember member : EntityUtil.getAttributeMembers(c)) {
        if (name.equals(EntityUtil.getPropertyName(member))) return member;
      }
    }
    return null;
  }

  /** The class named in targetEntity of the association or element collection. */
  @Override
  public String getTargetEntityFqn() {
    PsiAnnotation annotation = getAssociationAnnotation();
    if (annotation == null) annotation = jpa("ElementCollection");
    // @ElementCollection names its class in targetClass while the association annotations use
    // targetEntity, so the attribute name is chosen from the annotation's qualified name.
    String attribute = annotation != null && annotation.getQualifiedName() != null
                       && annotation.getQualifiedName().endsWith("ElementCollection") ? "targetClass" : "targetEntity";
    PsiClass target = StudioAnnotationUtil.getClassAttributeValue(annotation, attribute);
    // Null when no annotation is present, no class is given, or the class cannot be resolved.
    return target != null ? target.getQualifiedName() : null;
  }

  @Override
  public List<CascadeType> getCascadeTypes() {
    List<CascadeType> result = new ArrayList<>();
    for (String name : StudioAnnotationUtil.getDeclaredEnumStringValues(getAssociationAnnotation(), "cascade")) {
      CascadeType cascadeType = enumOf(CascadeType.class, name);
      // Cascade names that match no CascadeType are skipped and repeats are dropped, keeping the
      // declared order.
      if (cascadeType != null && !result.contains(cascadeType)) result.add(cascadeType);
    }
    return result;
  }

  @Override
  public FetchType getFetchType() {
    // The first of association, element collection and @Basic annotations present supplies the
    // declared fetch.
    PsiAnnotation annotation = getAssociationAnnotation();
    if (annotation == null) annotation = jpa("ElementCollection");
    if (annotation == null) annotation = jpa("Basic");
    FetchType declared = enumOf(FetchType.class, StudioAnnotationUtil.getDeclaredEnumStringValue(annotation, "fetch"));
    if (declared != null) return declared;
    // Without a declared fetch: associations take the default of their cardinality, element
    // collections LAZY, and everything else EAGER, so a plain field gives EAGER.
    Cardinality cardinality = getCardinality();
    if (cardinality != null) return FetchType.getDefault(cardinality);
    return hasJpa("ElementCollection") ? FetchType.LAZY : FetchType.EAGER;
  }

  @Override
  public FetchMode getFetchMode() {
    return enumOf(FetchMode.class, StudioAnnotationUtil.getDeclaredEnumStringValue(annotation(HIBERNATE + "Fetch"), "value"));
  }

  @Override
  public boolean isOrphanRemoval() {
    return StudioAnnotationUtil.getBooleanAttributeValue(getAssociationAnnotation(), "orphanRemoval", false);
  }

  @Override
  public String getOrderBy() {
    PsiAnnotation orderBy = jpa("OrderBy");
    // Null when @OrderBy is absent, but "" when it is present without a value, so the two cases
    // stay apart.
    return orderBy != null ? StudioAnnotationUtil.getStringAttributeValue(orderBy, "value", "") : null;
  }

  @Override
  public JoinTable getJoinTable() {
    PsiAnnotation annotation = jpa("JoinTable");
    if (annotation == null) return JoinTable.NULL_ANNOTATION;
    // A new JoinTable is built on each call; a join column missing name or referencedColumnName
    // keeps null in that place.
    JoinTable joinTable = new JoinTable(StudioAnnotationUtil.getStringAttributeValue(annotation, "name", null));
    joinTable.getJoinColumns().addAll(readJoinColumns(StudioAnnotationUtil.getArrayValueAnnotations(annotation, "joinColumns")));
    joinTable.getInverseJoinColumns().addAll(readJoinColumns(StudioAnnotationUtil.getArrayValueAnnotations(annotation, "inverseJoinColumns")));
    return joinTable;
  }

  private static List<JoinColumn> readJoinColumns(List<PsiAnnotation> annotations) {
    List<JoinColumn> result = new ArrayList<>();
    for (PsiAnnotation annotation : annotations) {
      result.add(new JoinColumn(StudioAnnotationUtil.getStringAttributeValue(annotation, "name", null),
                                StudioAnnotationUtil.getStringAttributeValue(annotation, "referencedColumnName", null)));
    }
    return result;
  }

  /** The join columns of the attribute: name to referenced column name (empty when not declared). */
  @Override
  public Map<String, String> getJoinColumns() {
    // Join columns without a name are skipped; a repeated name keeps its first position but takes
    // the later referenced column.
    Map<String, String> result = new LinkedHashMap<>();
    for (PsiAnnotation annotation : joinColumnAnnotations()) {
      String name = StudioAnnotationUtil.getStringAttributeValue(annotation, "name", null);
      if (name != null) result.put(name, StudioAnnotationUtil.getStringAttributeValue(annotation, "referencedColumnName", null));
    }
    return result;
  }

  private List<PsiAnnotation> joinColumnAnnotations() {
    List<PsiAnnotation> result = new ArrayList<>();
    // A single @JoinColumn comes first, followed by the entries of @JoinColumns.
    PsiAnnotation joinColumn = jpa("JoinColumn");
    if (joinColumn != null) result.add(joinColumn);
    result.addAll(StudioAnnotationUtil.getArrayValueAnnotations(jpa("JoinColumns"), "value"));
    return result;
  }

  @Override
  public String getCollectionTable() {
    return StudioAnnotationUtil.getStringAttributeValue(jpa("CollectionTable"), "name", null);
  }

  @Override
  public List<JoinColumn> getCollectionTableJoinColumns() {
    return readJoinColumns(StudioAnnotationUtil.getArrayValueAnnotations(jpa("CollectionTable"), "joinColumns"));
  }

  @Override
  public List<AttributeOverride> getAttributeOverrides() {
    List<AttributeOverride> result = new ArrayList<>();
    List<PsiAnnotation> overrides = new ArrayList<>();
    PsiAnnotation single = jpa("AttributeOverride");
    if (single != null) overrides.add(single);
    overrides.addAll(StudioAnnotationUtil.getArrayValueAnnotations(jpa("AttributeOverrides"), "value"));
    for (PsiAnnotation override : overrides) {
      String name = StudioAnnotationUtil.getStringAttributeValue(override, "name", null);
      // The first element of the column value is used; without a column, or without its name, the
      // override's column name becomes "".
      PsiAnnotation column = StudioAnnotationUtil.getArrayValueAnnotations(override, "column").stream().findFirst().orElse(null);
      // Overrides without a name are skipped.
      if (name != null) result.add(new AttributeOverride(name, StringUtil.notNullize(StudioAnnotationUtil.getStringAttributeValue(column, "name", null))));
    }
    return result;
  }

  // ---- column ----

  private @Nullable PsiAnnotation getColumnAnnotation() {
    return jpa("Column");
  }

  /** The column name as written in @Column(name) or @JoinColumn(name), or null. */
  @Override
  public String getColumnPhysical() {
    // @Column(name) wins; only when it is missing or empty is the first join column's name used,
    // and "" in either place counts as none.
    String name = StudioAnnotationUtil.getStringAttributeValue(getColumnAnnotation(), "name", null);
    if (StringUtil.isEmpty(name)) {
      List<PsiAnnotation> joinColumns = joinColumnAnnotations();
      if (!joinColumns.isEmpty()) name = StudioAnnotationUtil.getStringAttributeValue(joinColumns.get(0), "name", null);
    }
    return StringUtil.isEmpty(name) ? null : name;
  }

  /**
   * The column of the attribute: the declared one, else the default name given by the naming
   * strategy (the attribute name; for a to-one association the attribute name and the id column
   * of the target). Null for attributes without a column of their own (to-many, embedded,
   * element collections, transient ones).
   */
  @Override
  public String getColumn() {
    String declared = getColumnPhysical();
    if (declared != null) return declared;
    // Transient attributes have no column, even when @Column names one, because the declared name
    // was already returned above.
    if (member == null || isTransient()) return null;
    MappingType mappingType = getMappingType();
    String name = getName();
    if (name == null) return null;
    PhysicalNamingStrategy strategy = PhysicalNamingStrategy.getInstance(member.getProject());
    // Basic and enum attributes use their own name, converted by the project's physical naming
    // strategy.
    if (mappingType == MappingType.DATATYPE || mappingType == MappingType.ENUM) return strategy.toColumnName(name);
    // Only owning to-one associations without a join table get a foreign-key column by default.
    if (mappingType == MappingType.ASSOCIATION && !isCardinalityMany() && isOwner() && !hasJpa("JoinTable")) {
      String idColumn = "id";
      PsiClass typeClass = getTypeClass();
      if (typeClass != null) {
        EntityAttribute id = EntityPsi.getInstance(typeClass).getIdAttributeOrNull();
        // The target's id column is read through that attribute's own getColumn, so a declared id
        // column name is used; example: a customer attribute whose target id column is "id" gives
        // the strategy's name for "customer_id".
        if (id != null && id.getColumn() != null) idColumn = id.getColumn();
      }
      return strategy.toColumnName(name + "_" + idColumn);
    }
    return null;
  }

  @Override
  public boolean isMandatory() {
    PsiType type = getPsiType();
    // A primitive can never hold null, so it counts as mandatory before any annotation is read.
    if (type instanceof PsiPrimitiveType) return true;
    PsiAnnotation association = getAssociationAnnotation();
    // Each annotation counts only when it says so explicitly; optional and nullable default to
    // true when absent, as in JPA.
    if (association != null && !StudioAnnotationUtil.getBooleanAttributeValue(association, "optional", true)) return true;
    for (PsiAnnotation joinColumn : joinColumnAnnotations()) {
      if (!StudioAnnotationUtil.getBooleanAttributeValue(joinColumn, "nullable", true)) return true;
    }
    if (!StudioAnnotationUtil.getBooleanAttributeValue(getColumnAnnotation(), "nullable", true)) return true;
    if (!StudioAnnotationUtil.getBooleanAttributeValue(jpa("Basic"), "optional", true)) return true;
    // Any of the three Bean Validation annotations makes the attribute mandatory even without a
    // database constraint.
    return validation("NotNull") != null || validation("NotEmpty") != null || validation("NotBlank") != null;
  }

  @Override
  public boolean isUnique() {
    // Unique when @Column or any single join column is marked unique.
    if (StudioAnnotationUtil.getBooleanAttributeValue(getColumnAnnotation(), "unique", false)) return true;
    for (PsiAnnotation joinColumn : joinColumnAnnotations()) {
      if (StudioAnnotationUtil.getBooleanAttributeValue(joinColumn, "unique", false)) return true;
    }
    return false;
  }

  @Override
  public boolean isInsertable() {
    // True when there is no @Column, the JPA default.
    return StudioAnnotationUtil.getBooleanAttributeValue(getColumnAnnotation(), "insertable", true);
  }

  @Override
  public boolean isUpdatable() {
    return StudioAnnotationUtil.getBooleanAttributeValue(getColumnAnnotation(), "updatable", true);
  }

  @Override
  public String getLength() {
    Integer length = StudioAnnotationUtil.getIntAttributeValue(getColumnAnnotation(), "length");
    // The declared int is returned as text, for example "255"; null when length is not declared.
    return length != null ? String.valueOf(length) : null;
  }

  @Override
  public Integer getPrecision() {
    return StudioAnnotationUtil.getIntAttributeValue(getColumnAnnotation(), "precision");
  }

  /** The column scale (@Column(scale)); 0, the default, when not given. */
  @Override
  public Integer getScale() {
    Integer scale = StudioAnnotationUtil.getIntAttributeValue(getColumnAnnotation(), "scale");
    return scale != null ? scale : 0;
  }

  @Override
  public String getColumnDefinition() {
    return StudioAnnotationUtil.getStringAttributeValue(getColumnAnnotation(), "columnDefinition", null);
  }

  // ---- basic mapping details ----

  @Override
  public boolean isTransient() {
    // Either @Transient or the Java transient modifier on the backing field counts; for a getter
    // the modifier is read from the property's field.
    if (hasJpa("Transient")) return true;
    PsiField field = getField();
    return field != null && field.hasModifierProperty(PsiModifier.TRANSIENT);
  }

  @Override
  public boolean isPersistent() {
    return !isTransient();
  }

  @Override
  public boolean isVersion() {
    return hasJpa("Version");
  }

  @Override
  public EnumType getEnumType() {
    // Null for anything that is not mapped as an enum; an enum without @Enumerated takes
    // EnumType.getDefault.
    if (getMappingType() != MappingType.ENUM) return null;
    EnumType declared = enumOf(EnumType.class, StudioAnnotationUtil.getDeclaredEnumStringValue(jpa("Enumerated"), "value"));
    return declared != null ? declared : EnumType.getDefault();
  }

  @Override
  public TemporalType getTemporalType() {
    return enumOf(TemporalType.class, StudioAnnotationUtil.getDeclaredEnumStringValue(jpa("Temporal"), "value"));
  }

  @Override
  public TimeZoneStorageType getTimeZoneStorageType() {
    return enumOf(TimeZoneStorageType.class, StudioAnnotationUtil.getDeclaredEnumStringValue(annotation(HIBERNATE + "TimeZoneStorage"), "value"));
  }

  @Override
  public boolean isLob() {
    return hasJpa("Lob");
  }

  /** The SQL type code of @JdbcTypeCode (Hibernate 6). */
  @Override
  public Integer getJdbcTypeCode() {
    return StudioAnnotationUtil.getIntAttributeValue(annotation(HIBERNATE + "JdbcTypeCode"), "value");
  }

  /** The converter of @Convert, or the Hibernate custom type of @Type. */
  public CustomTypeModel getConverter() {
    if (member == null) return null;
    // Order of lookup: @Convert's converter class, @Type's value class, @Type's type name, and
    // only then an auto-applied converter.
    PsiClass converterClass = StudioAnnotationUtil.getClassAttributeValue(jpa("Convert"), "converter");
    if (converterClass != null) return JpaConverterModel.getInstance(converterClass);
    PsiAnnotation type = annotation(HIBERNATE + "Type");
    if (type != null) {
      PsiClass typeClass = StudioAnnotationUtil.getClassAttributeValue(type, "value");
      if (typeClass != null) return HibernateCustomTypeService.getInstance(member.getProject()).getCustomTypeByClass(typeClass);
      String name = StudioAnnotationUtil.getStringAttributeValue(type, "type", null);
      if (name != null) return HibernateCustomTypeService.getInstance(member.getProject()).getCustomTypeByFqn(name);
    }
    return autoAppliedConverter();
  }

  /** The converter with autoApply = true for the type: JPA applies it to a basic attribute without @Convert. */
  private @Nullable JpaConverterModel autoAppliedConverter() {
    MappingType mappingType = getMappingType();
    // Ids, versions, transient attributes and those with @Enumerated or @Temporal never get an
    // auto-applied converter, nor do associations, embedded values or element collections.
    if (isId() || isVersion() || isTransient() || hasJpa("Enumerated") || hasJpa("Temporal")
        || (mappingType != MappingType.DATATYPE && mappingType != MappingType.ENUM)) return null;
    PsiType type = getPsiType();
    if (type == null) return null;
    // Primitives are looked up by their box type, so an int attribute matches converters for
    // java.lang.Integer.
    String fqn = type instanceof PsiPrimitiveType primitive ? primitive.getBoxedTypeName() : type.getCanonicalText();
    for (JpaConverterModel converter : JpaConverterService.Companion.getInstance(member.getProject()).getConvertersForEntityType(fqn, getPsiClass())) {
      // The first converter for the type with autoApply set wins; converters without autoApply are
      // ignored.
      if (converter.getAutoApply()) return converter;
    }
    return null;
  }

  @Override
  public String getNumberFormat() {
    // Read from Spring's @NumberFormat.
    return StudioAnnotationUtil.getStringAttributeValue(annotation("org.springframework.format.annotation.NumberFormat"), "pattern", null);
  }

  @Override
  public NumberFormatStyle getNumberFormatStyle() {
    return enumOf(NumberFormatStyle.class, StudioAnnotationUtil.getDeclaredEnumStringValue(
      annotation("org.springframework.format.annotation.NumberFormat"), "style"));
  }

  // ---- ids and generators ----

  @Override
  public boolean isId() {
    // An embedded id counts as an id too.
    return hasJpa("Id") || hasJpa("EmbeddedId");
  }

  /** The attribute is the embedded id or one of the ids of an IdClass key. */
  @Override
  public boolean isCompKeyType() {
    if (hasJpa("EmbeddedId")) return true;
    PsiClass psiClass = getPsiClass();
    return hasJpa("Id") && psiClass != null && JpaAnnotationNames.hasJpa(psiClass, "IdClass");
  }

  private @Nullable PsiAnnotation generatedValue() {
    return jpa("GeneratedValue");
  }

  @Override
  public GeneratedStrategy getGeneratedStrategy() {
    // The Hibernate UUID generator annotations give UUID even without @GeneratedValue.
    if (has(HIBERNATE + "UuidGenerator") || has(HIBERNATE + "UUIDGenerator")) return GeneratedStrategy.UUID;
    PsiAnnotation generatedValue = generatedValue();
    // Without @GeneratedValue there is no generation strategy.
    if (generatedValue == null) return null;
    String strategy = StudioAnnotationUtil.getDeclaredEnumStringValue(generatedValue, "strategy");
    GeneratedStrategy declared = enumOf(GeneratedStrategy.class, strategy);
    if (declared != null) return declared;
    // With no strategy declared, a sequence or table generator that can be found decides, and AUTO
    // is used otherwise.
    if (getSequenceGeneratorAnnotation() != null) return GeneratedStrategy.SEQUENCE;
    if (getTableGeneratorAnnotation() != null) return GeneratedStrategy.TABLE;
    return GeneratedStrategy.AUTO;
  }

  /** The generator named in @GeneratedValue(generator). */
  @Override
  public String getGeneratorName() {
    String generator = StudioAnnotationUtil.getStringAttributeValue(generatedValue(), "generator", null);
    // An empty generator name counts as none.
    return StringUtil.isEmpty(generator) ? null : generator;
  }

  /** @SequenceGenerator (or @TableGenerator) of that name, on the attribute or on the entity. */
  private @Nullable PsiAnnotation getSequenceGeneratorAnnotation() {
    return findGenerator("SequenceGenerator");
  }

  private @Nullable PsiAnnotation getTableGeneratorAnnotation() {
    return findGenerator("TableGenerator");
  }

  private @Nullable PsiAnnotation findGenerator(String simpleName) {
    // A generator annotation on the member is returned whatever its name; only class-level
    // generators are matched against the generator name.
    PsiAnnotation onMember = jpa(simpleName);
    String generatorName = getGeneratorName();
    if (onMember != null) return onMember;
    PsiClass psiClass = getPsiClass();
    // Walks the declaring class and its entity superclasses; with no generator name, the first
    // class-level generator of that kind is taken.
    for (PsiClass c = psiClass; c != null && EntityUtil.isEntity(c); c = c.getSuperClass()) {
      PsiAnnotation onClass = JpaAnnotationNames.findJpa(c, simpleName);
      if (onClass != null && (generatorName == null
                              || generatorName.equals(StudioAnnotationUtil.getStringAttributeValue(onClass, "name", null)))) {
        return onClass;
      }
    }
    return null;
  }

  @Override
  public boolean isSequenceGeneratorOnAttribute() {
    // Only a generator on the member counts here, not one found on the entity.
    return hasJpa("SequenceGenerator");
  }

  /** The sequence of a sequence generator, or the table of a table generator. */
  @Override
  public String getSequenceOrTableGeneratorName() {
    // A sequence generator is looked for first, so when both exist the sequence name is returned.
    PsiAnnotation sequence = getSequenceGeneratorAnnotation();
    if (sequence != null) return StudioAnnotationUtil.getStringAttributeValue(sequence, "sequenceName", null);
    PsiAnnotation table = getTableGeneratorAnnotation();
    if (table != null) return StudioAnnotationUtil.getStringAttributeValue(table, "table", null);
    return null;
  }

  /** allocationSize of the generator (JPA's default 50 when the generator does not say). */
  @Override
  public Integer getAllocationSize() {
    // The sequence generator is preferred over the table generator, as in
    // getSequenceOrTableGeneratorName.
    PsiAnnotation generator = getSequenceGeneratorAnnotation();
    if (generator == null) generator = getTableGeneratorAnnotation();
    if (generator == null) return null;
    Integer declared = StudioAnnotationUtil.getIntAttributeValue(generator, "allocationSize");
    return declared != null ? declared : 50;
  }

  /** initialValue of the generator (1 for a sequence, 0 for a table when not said). */
  @Override
  public Integer getInitialValue() {
    PsiAnnotation sequence = getSequenceGeneratorAnnotation();
    if (sequence != null) return Objects.requireNonNullElse(StudioAnnotationUtil.getIntAttributeValue(sequence, "initialValue"), 1);
    PsiAnnotation table = getTableGeneratorAnnotation();
    if (table != null) return Objects.requireNonNullElse(StudioAnnotationUtil.getIntAttributeValue(table, "initialValue"), 0);
    return null;
  }

  // ---- validation ----

  /** The Bean Validation (and Hibernate Validator) constraints declared on the attribute. */
  @Override
  public List<Constraint> getConstraints() {
    if (member == null) return Collections.emptyList();
    // Reading and interpreting the constraint annotations is left to ConstraintReader.
    return ConstraintReader.read(member);
  }

  // ---- auditing ----

  @Override
  public boolean isCreatedByAudit() {
    // The four audit flags read Spring Data's auditing annotations on the member.
    return has("org.springframework.data.annotation.CreatedBy");
  }

  @Override
  public boolean isCreatedDateAudit() {
    return has("org.springframework.data.annotation.CreatedDate");
  }

  @Override
  public boolean isLastModifiedByAudit() {
    return has("org.springframework.data.annotation.LastModifiedBy");
  }

  @Override
  public boolean isLastModifiedDateAudit() {
    return has("org.springframework.data.annotation.LastModifiedDate");
  }

  /** Audited by Envers: marked @Audited itself, or declared in an @Audited entity and not excluded. */
  @Override
  public boolean isHibernateEnversAudited() {
    // An explicit @Audited wins over @NotAudited; otherwise @NotAudited excludes the attribute
    // from an audited entity.
    if (has(ENVERS + "Audited")) return true;
    if (isHibernateEnversNotAudited()) return false;
    EntityPsi entity = getEntity();
    return entity != null && entity.isAudited();
  }

  @Override
  public boolean isHibernateEnversNotAudited() {
    return has(ENVERS + "NotAudited");
  }

  /** No setter: neither a setter method nor a Lombok setter. */
  @Override
  public boolean isReadOnly() {
    PsiClass psiClass = getPsiClass();
    String name = getName();
    // Returns false when the class or name is unknown, and when Lombok generates the setter.
    if (psiClass == null || name == null || isLombokSetter()) return false;
    // Inherited methods are searched too; only a one-argument method named like the setter counts,
    // so an overload with two parameters does not.
    for (PsiMethod method : psiClass.findMethodsByName("set" + StringUtil.capitalize(name), true)) {
      if (method.getParameterList().getParametersCount() == 1) return false;
    }
    return true;
  }

  /** The revision number of an Envers revision entity. */
  @Override
  public boolean isRevisionNumber() {
    return has(ENVERS + "RevisionNumber");
  }

  @Override
  public boolean isRevisionTimestamp() {
    return has(ENVERS + "RevisionTimestamp");
  }

  // ---- Lombok ----

  @Override
  public boolean isLombokGetter() {
    // @Data and @Value both generate getters, but only @Data generates setters.
    return lombokOnFieldOrClass("lombok.Getter") || classHas("lombok.Data") || classHas("lombok.Value");
  }

  @Override
  public boolean isLombokSetter() {
    return lombokOnFieldOrClass("lombok.Setter") || classHas("lombok.Data");
  }

  /** Whether Lombok's toString includes the attribute. */
  @Override
  public boolean isLombokToStringInclude() {
    PsiField field = getField();
    // Field-level @ToString.Include or @ToString.Exclude decide first; without @ToString, @Data
    // includes every field.
    if (field != null && field.hasAnnotation("lombok.ToString.Include")) return true;
    if (field != null && field.hasAnnotation("lombok.ToString.Exclude")) return false;
    PsiClass psiClass = getPsiClass();
    PsiAnnotation toString = psiClass != null ? psiClass.getAnnotation("lombok.ToString") : null;
    if (toString == null) return classHas("lombok.Data");
    // With onlyExplicitlyIncluded, only the field-level include above counts; then a non-empty of
    // list wins, and otherwise exclude removes names, e.g. exclude = "password" leaves out just
    // that attribute.
    if (StudioAnnotationUtil.getBooleanAttributeValue(toString, "onlyExplicitlyIncluded", false)) return false;
    List<String> of = List.of(StudioAnnotationUtil.getArrayAttributeValue(toString, "of"));
    if (!of.isEmpty()) return of.contains(getName());
    return !List.of(StudioAnnotationUtil.getArrayAttributeValue(toString, "exclude")).contains(getName());
  }

  private boolean lombokOnFieldOrClass(String fqn) {
    PsiField field = getField();
    // && binds tighter than ||, so this is true when the field or its class carries the
    // annotation.
    return field != null && field.hasAnnotation(fqn) || classHas(fqn);
  }

  private boolean classHas(String fqn) {
    PsiClass psiClass = getPsiClass();
    return psiClass != null && psiClass.hasAnnotation(fqn);
  }

  // ---- helpers ----

  static <E extends Enum<E>> @Nullable E enumOf(@NotNull Class<E> enumClass, @Nullable String name) {
    // Names match case-insensitively, so "lazy" gives LAZY; a name matching no constant gives
    // null.
    if (name == null) return null;
    for (E constant : enumClass.getEnumConstants()) {
      if (constant.name().equalsIgnoreCase(name)) return constant;
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    // Equal when both wrap the same member, or both wrap null.
    return o instanceof EntityAttributePsi && Objects.equals(member, ((EntityAttributePsi)o).member);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(member);
  }

  @Override
  public String toString() {
    // Gives the text "null" when there is no name, unlike EntityAttributeModel, which gives "".
    return String.valueOf(getName());
  }
}
