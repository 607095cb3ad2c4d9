/*
 * Wraps one PsiClass and answers the Entity questions by reading its annotations, superclasses and
 * methods on every call, so nothing is cached. The covered questions are the entity's kind,
 * hierarchy, inheritance and discriminator mapping, attributes and keys, table, queries,
 * listeners, sequence generator, and Hibernate and Lombok markers. Hierarchy-aware methods climb
 * getSuperClass only while the superclass is itself an entity. getAllAttributes recurses through
 * getParent, so each entity ancestor contributes its declared members in turn. Two wrappers of the
 * same class are equal, which matters because getInstance never reuses an instance.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.JpaAnnotationNames;
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.SmartPointerManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An entity (persistent entity, embeddable or mapped superclass) as its class declares it. Every
 * value is read from the PSI when asked; {@link #getModel()} takes a copy that can be edited.
 */
public class EntityPsi implements Entity {
  /**
   * Joined with a simple name to form a Hibernate annotation's qualified name, e.g. "Immutable"
   * gives "org.hibernate.annotations.Immutable".
   */
  private static final String HIBERNATE = "org.hibernate.annotations.";

  /**
   * The only state. Every getter reads it live, so answers follow edits to the source.
   */
  private final PsiClass psiClass;

  private EntityPsi(@NotNull PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  /**
   * Builds a new wrapper on each call, so callers must compare with equals, not ==.
   */
  public static EntityPsi getInstance(@NotNull PsiClass psiClass) {
    return new EntityPsi(psiClass);
  }

  // ---- the class behind ----

  @Override
  public PsiClass getPsiClass() {
    return psiClass;
  }

  /**
   * The same object as getPsiClass, typed as PsiElement.
   */
  public PsiElement getPsiElement() {
    return psiClass;
  }

  @Override
  public Module getModule() {
    // Null when the class lies in no module of the project.
    return ModuleUtilCore.findModuleForPsiElement(psiClass);
  }

  /** The class is still there and still an entity. */
  @Override
  public boolean isValid() {
    // The PSI validity check runs first, so EntityUtil never inspects an invalidated class. The
    // result also turns false once the entity marker is removed, even though the class remains.
    return psiClass.isValid() && EntityUtil.isEntity(psiClass);
  }

  @Override
  public EntityModel getModel() {
    return new EntityModel(this);
  }

  @Override
  public String getFqn() {
    return psiClass.getQualifiedName();
  }

  @Override
  public String getClassName() {
    return psiClass.getName();
  }

  @Override
  public String getPackageName() {
    String fqn = getFqn();
    // getQualifiedName is null for anonymous and local classes, and then the package is null too.
    // Otherwise "com.acme.Order" gives "com.acme".
    return fqn != null ? StringUtil.getPackageName(fqn) : null;
  }

  /** The entity name used in queries: @Entity(name), else the class name. */
  @Override
  public String getName() {
    String name = StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "Entity"), "name", null);
    // An empty name counts as none, so @Entity(name = "") falls back to the class name.
    return StringUtil.isEmpty(name) ? getClassName() : name;
  }

  // ---- kind ----

  @Override
  public EntityType getEntityType() {
    // Embeddable is tested before mapped superclass. Any class with neither marker is reported as
    // PERSISTENT, without checking that it is an entity at all.
    if (EntityUtil.isEmbeddable(psiClass)) return EntityType.EMBEDDABLE;
    if (EntityUtil.isMappedSuperclass(psiClass)) return EntityType.MAPPED_SUPERCLASS;
    return EntityType.PERSISTENT;
  }

  @Override
  public boolean isPersistentEntity() {
    return EntityUtil.isPersistentEntity(psiClass);
  }

  @Override
  public boolean isEmbeddable() {
    return EntityUtil.isEmbeddable(psiClass);
  }

  @Override
  public boolean isMappedSuperclass() {
    return EntityUtil.isMappedSuperclass(psiClass);
  }

  // ---- hierarchy ----

  /** The nearest superclass that is an entity, embeddable or mapped superclass. */
  @Override
  public EntityPsi getParent() {
    PsiClass superClass = psiClass.getSuperClass();
    // Only the direct superclass is tested, so a non-entity class in between ends the chain with
    // null.
    return superClass != null && EntityUtil.isEntity(superClass) ? getInstance(superClass) : null;
  }

  public String getParentFqn() {
    EntityPsi parent = getParent();
    return parent != null ? parent.getFqn() : null;
  }

  @Override
  public InheritanceType getInheritanceType() {
    PsiAnnotation inheritance = JpaAnnotationNames.findJpa(psiClass, "Inheritance");
    // Null means the class declares no @Inheritance at all.
    if (inheritance == null) return null;
    InheritanceType declared = EntityAttributePsi.enumOf(InheritanceType.class,
                                                         StudioAnnotationUtil.getDeclaredEnumStringValue(inheritance, "strategy"));
    // An @Inheritance without a strategy yields SINGLE_TABLE.
    return declared != null ? declared : InheritanceType.SINGLE_TABLE;
  }

  @Override
  public String getDiscriminatorColumnName() {
    return StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "DiscriminatorColumn"), "name", null);
  }

  @Override
  public DiscriminatorType getDiscriminatorType() {
    PsiAnnotation column = JpaAnnotationNames.findJpa(psiClass, "DiscriminatorColumn");
    // Without @DiscriminatorColumn there is no type. With it but without discriminatorType,
    // DiscriminatorType.getDefault() is used.
    if (column == null) return null;
    DiscriminatorType declared = EntityAttributePsi.enumOf(DiscriminatorType.class,
                                                           StudioAnnotationUtil.getDeclaredEnumStringValue(column, "discriminatorType"));
    return declared != null ? declared : DiscriminatorType.getDefault();
  }

  @Override
  public String getDiscriminatorLength() {
    Integer length = StudioAnnotationUtil.getIntAttributeValue(JpaAnnotationNames.findJpa(psiClass, "DiscriminatorColumn"), "length");
    // Returned as text. It is null when either the annotation or its length attribute is absent.
    return length != null ? String.valueOf(length) : null;
  }

  @Override
  public String getDiscriminator() {
    return StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "DiscriminatorValue"), "value", null);
  }

  @Override
  public String getPrimaryKeyJoinColumnName() {
    return StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "PrimaryKeyJoinColumn"), "name", null);
  }

  @Override
  public String getPrimaryKeyColumnDefinition() {
    return StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "PrimaryKeyJoinColumn"), "columnDefinition", null);
  }

  // ---- attributes ----

  /** The attributes the class itself declares. */
  @Override
  public List<EntityAttribute> getAttributes() {
    // New EntityAttributePsi wrappers are made on each call, in the order
    // EntityUtil.getAttributeMembers gives.
    List<EntityAttribute> result = new ArrayList<>();
    for (PsiMember member : EntityUtil.getAttributeMembers(psiClass)) {
      result.add(EntityAttributePsi.getInstance(member));
    }
    return result;
  }

  /** The attributes inherited from the entity superclasses, the farthest first. */
  @Override
  public List<EntityAttribute> getInheritedAttributes() {
    EntityPsi parent = getParent();
    // Both branches yield a freshly built list that the caller may modify. getAllAttributes
    // depends on this to append the class's own attributes.
    return parent != null ? parent.getAllAttributes() : new ArrayList<>();
  }

  /** Inherited attributes, then the class's own. */
  @Override
  public List<EntityAttribute> getAllAttributes() {
    // For C extends B extends A, all entities, the recursion yields A's attributes, then B's, then
    // C's.
    List<EntityAttribute> result = getInheritedAttributes();
    result.addAll(getAttributes());
    return result;
  }

  /** The attribute of that name, declared or inherited. */
  @Override
  public EntityAttribute getAttributeEx(@Nullable String name) {
    if (name == null) return null;
    // The first match wins, and inherited attributes come first. A superclass attribute therefore
    // shadows a same-named one declared lower down.
    for (EntityAttribute attribute : getAllAttributes()) {
      if (name.equals(attribute.getName())) return attribute;
    }
    return null;
  }

  @Override
  public List<EntityAttribute> getIdAttributes() {
    List<EntityAttribute> result = new ArrayList<>();
    for (EntityAttribute attribute : getAllAttributes()) {
      if (attribute.isId()) result.add(attribute);
    }
    return result;
  }

  /** The one id attribute, or null when there is none or the key is made of several. */
  @Override
  public EntityAttribute getIdAttributeOrNull() {
    List<EntityAttribute> ids = getIdAttributes();
    // No id gives null, and so does a key of two @Id members.
    return ids.size() == 1 ? ids.get(0) : null;
  }

  /** The class of a composite key: the embedded id's embeddable, or the @IdClass class; else null. */
  @Override
  public Entity getCompKeyType() {
    for (EntityAttribute attribute : getIdAttributes()) {
      // Only EntityAttributePsi attributes are examined. An @EmbeddedId is checked before any
      // @IdClass, so it takes precedence.
      if (attribute instanceof EntityAttributePsi && JpaAnnotationNames.hasJpa(((EntityAttributePsi)attribute).getMember(), "EmbeddedId")) {
        PsiClass keyClass = ((EntityAttributePsi)attribute).getTypeClass();
        if (keyClass != null) return getInstance(keyClass);
      }
    }
    // Starts at this class and climbs while classes are entities. The nearest @IdClass found is
    // returned.
    for (PsiClass c = psiClass; c != null && EntityUtil.isEntity(c); c = c.getSuperClass()) {
      PsiClass idClass = StudioAnnotationUtil.getClassAttributeValue(JpaAnnotationNames.findJpa(c, "IdClass"), "value");
      if (idClass != null) return getInstance(idClass);
    }
    return null;
  }

  /** The methods of the class and of its entity superclasses. */
  public List<MethodPsi> getAllMethodsPsi() {
    List<MethodPsi> result = new ArrayList<>();
    // The class itself is always included, even when it is not an entity. Its superclasses are
    // included only while they are entities.
    for (PsiClass c = psiClass; c != null && (c == psiClass || EntityUtil.isEntity(c)); c = c.getSuperClass()) {
      for (PsiMethod method : c.getMethods()) {
        result.add(new MethodPsi(method));
      }
    }
    return result;
  }

  @Override
  public boolean hasEqualsAndHashCode() {
    boolean equals = false;
    boolean hashCode = false;
    // Only methods declared in this class are scanned. They are matched by name and parameter
    // count alone, so equals(String) would count as well.
    for (PsiMethod method : psiClass.getMethods()) {
      int parameters = method.getParameterList().getParametersCount();
      if ("equals".equals(method.getName()) && parameters == 1) equals = true;
      if ("hashCode".equals(method.getName()) && parameters == 0) hashCode = true;
    }
    // && binds tighter than ||. A pair of handwritten methods suffices, and so does either Lombok
    // annotation on its own.
    return equals && hashCode || psiClass.hasAnnotation("lombok.EqualsAndHashCode") || psiClass.hasAnnotation("lombok.Data");
  }

  // ---- table ----

  /** The table: the declared @Table name, else the default name from the naming strategy. */
  @Override
  public String getTable() {
    return EntityUtil.getTable(psiClass, true);
  }

  @Override
  public String getSchema() {
    return StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "Table"), "schema", null);
  }

  @Override
  public String getCatalog() {
    return StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "Table"), "catalog", null);
  }

  /** @Table(indexes): name, columns of columnList, unique. */
  @Override
  public List<Index> getIndexes() {
    List<Index> result = new ArrayList<>();
    // Index annotations that EntityUtil.getIndex cannot convert (null) are dropped silently.
    for (PsiAnnotation annotation : StudioAnnotationUtil.getArrayValueAnnotations(JpaAnnotationNames.findJpa(psiClass, "Table"), "indexes")) {
      Index index = EntityUtil.getIndex(annotation);
      if (index != null) result.add(index);
    }
    return result;
  }

  /** @Table(uniqueConstraints): name and columnNames. */
  @Override
  public List<Index> getUniqueConstraints() {
    List<Index> result = new ArrayList<>();
    // Constraint annotations that EntityUtil.getUniqueConstraint cannot convert are likewise
    // skipped.
    for (PsiAnnotation annotation : StudioAnnotationUtil.getArrayValueAnnotations(JpaAnnotationNames.findJpa(psiClass, "Table"), "uniqueConstraints")) {
      Index constraint = EntityUtil.getUniqueConstraint(annotation);
      if (constraint != null) result.add(constraint);
    }
    return result;
  }

  // ---- queries, listeners, generators ----

  /** @NamedQuery and @NamedQueries of the class. */
  @Override
  public List<NamedQuery> getNamedQueries() {
    List<PsiAnnotation> annotations = new ArrayList<>();
    PsiAnnotation single = JpaAnnotationNames.findJpa(psiClass, "NamedQuery");
    if (single != null) annotations.add(single);
    // A lone @NamedQuery comes first, then those wrapped in @NamedQueries. Both forms may coexist
    // and are combined.
    annotations.addAll(StudioAnnotationUtil.getArrayValueAnnotations(JpaAnnotationNames.findJpa(psiClass, "NamedQueries"), "value"));
    List<NamedQuery> result = new ArrayList<>();
    for (PsiAnnotation annotation : annotations) {
      NamedQuery query = EntityUtil.convertAnnotationToNamedQuery(annotation);
      if (query != null) result.add(query);
    }
    return result;
  }

  /** The classes of @EntityListeners. */
  @Override
  public List<EntityListener> getEntityListeners() {
    List<EntityListener> result = new ArrayList<>();
    SmartPointerManager pointers = SmartPointerManager.getInstance(psiClass.getProject());
    for (PsiClass listener : StudioAnnotationUtil.getClassAttributeValues(JpaAnnotationNames.findJpa(psiClass, "EntityListeners"), "value")) {
      // Smart pointers keep a listener reachable after its file is reparsed.
      result.add(new EntityListener(pointers.createSmartPsiElementPointer(listener), true));
    }
    return result;
  }

  /** The @SequenceGenerator declared on the class. */
  @Override
  public SequenceGenerator getSequenceGenerator() {
    PsiAnnotation generator = JpaAnnotationNames.findJpa(psiClass, "SequenceGenerator");
    if (generator == null) return null;
    Integer initialValue = StudioAnnotationUtil.getIntAttributeValue(generator, "initialValue");
    Integer allocationSize = StudioAnnotationUtil.getIntAttributeValue(generator, "allocationSize");
    // A missing initialValue becomes 1 and a missing allocationSize becomes 50. For example,
    // @SequenceGenerator(name = "s") gives ("s", null, 1, 50).
    return new SequenceGenerator(StudioAnnotationUtil.getStringAttributeValue(generator, "name", null),
                                 StudioAnnotationUtil.getStringAttributeValue(generator, "sequenceName", null),
                                 initialValue != null ? initialValue : 1,
                                 allocationSize != null ? allocationSize : 50);
  }

  // ---- flags ----

  /** Audited by Hibernate Envers. */
  @Override
  public boolean isAudited() {
    return psiClass.hasAnnotation("org.hibernate.envers.Audited");
  }

  @Override
  public boolean isImmutable() {
    return psiClass.hasAnnotation(HIBERNATE + "Immutable");
  }

  @Override
  public boolean isRevisionEntity() {
    return psiClass.hasAnnotation("org.hibernate.envers.RevisionEntity");
  }

  @Override
  public boolean isLombokGetter() {
    // @Value also implies getters. Setters, by contrast, come only from @Setter or @Data.
    return psiClass.hasAnnotation("lombok.Getter") || psiClass.hasAnnotation("lombok.Data") || psiClass.hasAnnotation("lombok.Value");
  }

  @Override
  public boolean isLombokSetter() {
    return psiClass.hasAnnotation("lombok.Setter") || psiClass.hasAnnotation("lombok.Data");
  }

  @Override
  public boolean isLombokToString() {
    return psiClass.hasAnnotation("lombok.ToString") || psiClass.hasAnnotation("lombok.Data");
  }

  @Override
  public boolean isLombokOnlyExplicitlyIncluded() {
    // Reads @ToString alone. The result is false when that annotation is absent, even if @Data is
    // present.
    return StudioAnnotationUtil.getBooleanAttributeValue(psiClass.getAnnotation("lombok.ToString"), "onlyExplicitlyIncluded", false);
  }

  @Override
  public boolean isLombokNoArgsConstructor() {
    return psiClass.hasAnnotation("lombok.NoArgsConstructor");
  }

  @Override
  public boolean isLombokAllArgsConstructor() {
    return psiClass.hasAnnotation("lombok.AllArgsConstructor");
  }

  @Override
  public boolean isLombokBuilder() {
    return psiClass.hasAnnotation("lombok.Builder");
  }

  @Override
  public boolean isLombokSuperBuilder() {
    return psiClass.hasAnnotation("lombok.experimental.SuperBuilder");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EntityPsi && Objects.equals(psiClass, ((EntityPsi)o).psiClass);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(psiClass);
  }

  @Override
  public String toString() {
    // String.valueOf prints "null" for a nameless class instead of throwing.
    return String.valueOf(getClassName());
  }
}
