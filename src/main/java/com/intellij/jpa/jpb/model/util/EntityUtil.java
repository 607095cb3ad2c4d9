package com.intellij.jpa.jpb.model.util;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.Index;
import com.intellij.jpa.jpb.model.model.LockModeType;
import com.intellij.jpa.jpb.model.model.NamedQuery;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.jpa.jpb.model.reference.TemplateHelper;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiRecordComponent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What the code of a class says of it as a JPA entity: whether it is one, its attribute members,
 * its table, its id and audit members, and the small naming rules the model relies on.
 */
public final class EntityUtil {
  /** The annotations that make a member a mapped attribute. */
  private static final List<String> ATTRIBUTE_ANNOTATIONS = List.of(
    "Id", "EmbeddedId", "Column", "Basic", "Lob", "Enumerated", "Temporal", "Version", "Transient", "Convert",
    "OneToOne", "OneToMany", "ManyToOne", "ManyToMany", "JoinColumn", "JoinColumns", "JoinTable", "Embedded",
    "ElementCollection", "CollectionTable", "GeneratedValue", "MapsId", "OrderBy", "OrderColumn");
  private static final List<String> REFERENCE_ANNOTATIONS = List.of("OneToOne", "OneToMany", "ManyToOne", "ManyToMany");

  private final Project project;

  private EntityUtil(Project project) {
    this.project = project;
  }

  public static @NotNull EntityUtil getInstance(@NotNull Project project) {
    return new EntityUtil(project);
  }

  /** The name given in @Entity(name = ...), or null. */
  public @Nullable String getEntityNameFromAnnotation(@Nullable PsiClass psiClass) {
    return ra(() -> StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(psiClass, "Entity"), "name", null));
  }

  // ---- read actions ----

  public static <T> T ra(@NotNull Computable<T> computable) {
    return ApplicationManager.getApplication().runReadAction(computable);
  }

  /** Computes a value of the class in a read action. */
  public static <T> T raPsiCached(@NotNull PsiClass psiClass, @NotNull Computable<T> computable) {
    return ra(computable);
  }

  // ---- kinds of classes ----

  /** A persistent entity, an embeddable or a mapped superclass. */
  public static boolean isEntity(@Nullable PsiClass psiClass) {
    return isPersistentEntity(psiClass) || isEmbeddable(psiClass) || isMappedSuperclass(psiClass);
  }

  public static boolean isPersistentEntity(@Nullable PsiClass psiClass) {
    return JpaAnnotationNames.hasJpa(psiClass, "Entity");
  }

  public static boolean isEmbeddable(@Nullable PsiClass psiClass) {
    return JpaAnnotationNames.hasJpa(psiClass, "Embeddable");
  }

  public static boolean isMappedSuperclass(@Nullable PsiClass psiClass) {
    return JpaAnnotationNames.hasJpa(psiClass, "MappedSuperclass");
  }

  /** The first entity class of the file (any class when checkIsEntity is false). */
  public static @Nullable PsiClass getEntityClass(@Nullable PsiFile file) {
    return getEntityClass(file, true);
  }

  public static @Nullable PsiClass getEntityClass(@Nullable PsiFile file, boolean checkIsEntity) {
    if (file == null) return null;
    PsiElement navigation = file.getNavigationElement();
    if (!(navigation instanceof PsiClassOwner)) navigation = file;
    if (!(navigation instanceof PsiClassOwner)) return null;
    for (PsiClass psiClass : ((PsiClassOwner)navigation).getClasses()) {
      if (!checkIsEntity || isEntity(psiClass)) return psiClass;
    }
    return null;
  }

  public static boolean isContainEntity(@Nullable PsiFile file) {
    return getEntityClass(file, true) != null;
  }

  /** Whether the class extends or implements the named class, directly or (when deep) through its supertypes. */
  public static boolean isDeepInheritor(@Nullable PsiClass psiClass, @NotNull String baseFqn, boolean checkInterfaces, boolean deep) {
    return isInheritor(psiClass, baseFqn, checkInterfaces, deep, new HashSet<>());
  }

  private static boolean isInheritor(@Nullable PsiClass psiClass, String baseFqn, boolean checkInterfaces, boolean deep, Set<String> seen) {
    if (psiClass == null || !seen.add(String.valueOf(psiClass.getQualifiedName()))) return false;
    List<PsiClass> supers = new ArrayList<>();
    PsiClass superClass = psiClass.getSuperClass();
    if (superClass != null) supers.add(superClass);
    if (checkInterfaces) {
      for (PsiClass anInterface : psiClass.getInterfaces()) supers.add(anInterface);
    }
    for (PsiClass superType : supers) {
      if (baseFqn.equals(superType.getQualifiedName())) return true;
    }
    if (!deep) return false;
    for (PsiClass superType : supers) {
      if (isInheritor(superType, baseFqn, checkInterfaces, true, seen)) return true;
    }
    return false;
  }

  // ---- attribute members ----

  /** Whether the member carries any of the persistence annotations of attributes. */
  public static boolean isMemberHaveAttributeAnnotations(@Nullable PsiModifierListOwner member) {
    if (member == null) return false;
    for (String name : ATTRIBUTE_ANNOTATIONS) {
      if (JpaAnnotationNames.hasJpa(member, name)) return true;
    }
    return false;
  }

  public static boolean hasOneOfAnnotations(@Nullable PsiModifierListOwner member, String @NotNull [] fqns) {
    if (member == null) return false;
    for (String fqn : fqns) {
      if (member.hasAnnotation(fqn)) return true;
    }
    return false;
  }

  /**
   * Property access: the entity (or its hierarchy) puts @Id or @EmbeddedId on a getter, so the
   * getters are the attributes. Otherwise the fields are.
   */
  public static boolean isPropertyAccess(@NotNull PsiClass psiClass) {
    PsiAnnotation access = JpaAnnotationNames.findJpa(psiClass, "Access");
    if (access != null) {
      return "PROPERTY".equals(StudioAnnotationUtil.getDeclaredEnumStringValue(access, "value"));
    }
    for (PsiClass c = psiClass; c != null && isEntity(c); c = c.getSuperClass()) {
      for (PsiMethod method : c.getMethods()) {
        if (JpaAnnotationNames.hasJpa(method, "Id") || JpaAnnotationNames.hasJpa(method, "EmbeddedId")) return true;
      }
      for (PsiField field : c.getFields()) {
        if (JpaAnnotationNames.hasJpa(field, "Id") || JpaAnnotationNames.hasJpa(field, "EmbeddedId")) return false;
      }
    }
    return false;
  }

  /** The members of the class itself that are its attributes, in declaration order. */
  public static @NotNull List<PsiMember> getAttributeMembers(@NotNull PsiClass psiClass) {
    List<PsiMember> result = new ArrayList<>();
    if (isPropertyAccess(psiClass)) {
      for (PsiMethod method : psiClass.getMethods()) {
        if (isGetter(method) && !method.hasModifierProperty(PsiModifier.STATIC)) result.add(method);
      }
    }
    else {
      for (PsiField field : psiClass.getFields()) {
        if (isActualEntityField(field)) result.add(field);
      }
    }
    return result;
  }

  /** A non-static field of the class (static fields are never attributes). */
  public static boolean isActualEntityField(@Nullable PsiField field) {
    return field != null && !field.hasModifierProperty(PsiModifier.STATIC);
  }

  public static boolean isGetter(@Nullable PsiMethod method) {
    if (method == null || method.isConstructor() || method.getParameterList().getParametersCount() != 0) return false;
    PsiType returnType = method.getReturnType();
    if (returnType == null || "void".equals(returnType.getCanonicalText())) return false;
    String name = method.getName();
    if (name.startsWith("get") && name.length() > 3 && Character.isUpperCase(name.charAt(3))) return true;
    return name.startsWith("is") && name.length() > 2 && Character.isUpperCase(name.charAt(2))
           && "boolean".equals(returnType.getCanonicalText());
  }

  /** The attribute name of a field or getter. */
  public static @NotNull String getPropertyName(@NotNull PsiMember member) {
    String name = StringUtil.notNullize(member.getName());
    if (member instanceof PsiMethod) {
      if (name.startsWith("get") && name.length() > 3) return StringUtil.decapitalize(name.substring(3));
      if (name.startsWith("is") && name.length() > 2) return StringUtil.decapitalize(name.substring(2));
    }
    return name;
  }

  /** The declared type of a field, the return type of a method, else null. */
  public static @Nullable PsiType getPropertyType(@Nullable PsiElement element) {
    if (element instanceof PsiField) return ((PsiField)element).getType();
    if (element instanceof PsiMethod) return ((PsiMethod)element).getReturnType();
    if (element instanceof PsiRecordComponent) return ((PsiRecordComponent)element).getType();
    return null;
  }

  /** The collection kind of a member whose type is a List, Set, Map or Collection; else null. */
  public static @Nullable Datatypes.CollectionDatatype getCollectionType(@Nullable PsiElement member) {
    PsiType type = getPropertyType(member);
    if (!(type instanceof PsiClassType)) return null;
    PsiClass psiClass = ((PsiClassType)type).resolve();
    String fqn = psiClass != null ? psiClass.getQualifiedName() : null;
    if (fqn == null) fqn = fqnWithoutGenerics(type.getCanonicalText());
    return Datatypes.CollectionDatatype.getByFqn(fqn);
  }

  private static String fqnWithoutGenerics(String text) {
    int index = text.indexOf('<');
    return index < 0 ? text : text.substring(0, index);
  }

  /** The first member of the class or its superclasses that satisfies the predicate. */
  public static @Nullable PsiMember getEntityMemberByPredicate(@Nullable PsiClass psiClass, @NotNull Predicate<PsiElement> predicate) {
    for (PsiClass c = psiClass; c != null && !"java.lang.Object".equals(c.getQualifiedName()); c = c.getSuperClass()) {
      for (PsiField field : c.getFields()) {
        if (predicate.test(field)) return field;
      }
      for (PsiMethod method : c.getMethods()) {
        if (predicate.test(method)) return method;
      }
    }
    return null;
  }

  public static @Nullable PsiMember getIdMember(@Nullable PsiClass entityClass) {
    return getEntityMemberByPredicate(entityClass, e -> e instanceof PsiMember
      && (JpaAnnotationNames.hasJpa((PsiMember)e, "Id") || JpaAnnotationNames.hasJpa((PsiMember)e, "EmbeddedId")));
  }

  public static @Nullable PsiMember getVersionMember(@Nullable PsiClass entityClass) {
    return getEntityMemberByPredicate(entityClass, e -> e instanceof PsiMember && JpaAnnotationNames.hasJpa((PsiMember)e, "Version"));
  }

  public static @Nullable PsiMember getCreatedByMember(@Nullable PsiClass psiClass) {
    return memberWith(psiClass, "org.springframework.data.annotation.CreatedBy");
  }

  public static @Nullable PsiMember getCreatedDateMember(@Nullable PsiClass psiClass) {
    return memberWith(psiClass, "org.springframework.data.annotation.CreatedDate");
  }

  public static @Nullable PsiMember getLastModifiedByMember(@Nullable PsiClass psiClass) {
    return memberWith(psiClass, "org.springframework.data.annotation.LastModifiedBy");
  }

  public static @Nullable PsiMember getLastModifiedDateMember(@Nullable PsiClass psiClass) {
    return memberWith(psiClass, "org.springframework.data.annotation.LastModifiedDate");
  }

  private static @Nullable PsiMember memberWith(@Nullable PsiClass psiClass, String annotationFqn) {
    return getEntityMemberByPredicate(psiClass, e -> e instanceof PsiMember && ((PsiMember)e).hasAnnotation(annotationFqn));
  }

  /** The fields of the class and its superclasses that are associations (to one or to many). */
  public static @NotNull List<PsiField> collectAllReferenceFields(@NotNull PsiClass psiClass) {
    List<PsiField> result = new ArrayList<>();
    for (PsiField field : psiClass.getAllFields()) {
      if (field.hasModifierProperty(PsiModifier.STATIC)) continue;
      for (String name : REFERENCE_ANNOTATIONS) {
        if (JpaAnnotationNames.hasJpa(field, name)) {
          result.add(field);
          break;
        }
      }
    }
    return result;
  }

  // ---- tables ----

  /** The table of the entity: the declared @Table name, else the default name by the naming strategy. */
  public static @Nullable String getTable(@Nullable PsiClass entityClass) {
    return getTable(entityClass, true);
  }

  /** The declared @Table name; when there is none, the default name only if generateDefault. */
  public static @Nullable String getTable(@Nullable PsiClass entityClass, boolean generateDefault) {
    if (entityClass == null) return null;
    String declared = StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(entityClass, "Table"), "name", null);
    if (StringUtil.isNotEmpty(declared)) return declared;
    if (!generateDefault || !isPersistentEntity(entityClass)) return null;
    String entityName = StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(entityClass, "Entity"), "name", null);
    if (StringUtil.isEmpty(entityName)) entityName = entityClass.getName();
    if (entityName == null) return null;
    return PhysicalNamingStrategy.getInstance(entityClass.getProject()).toTableName(entityName);
  }

  /** Schemas named in @Table(schema) of the project's entities, with the entities naming them. */
  public static @NotNull Map<String, List<String>> getAllSchemas(@NotNull Project project) {
    return collectTableAttribute(project, "schema");
  }

  public static @NotNull Map<String, List<String>> getAllCatalogs(@NotNull Project project) {
    return collectTableAttribute(project, "catalog");
  }

  private static Map<String, List<String>> collectTableAttribute(Project project, String attribute) {
    Map<String, List<String>> result = new LinkedHashMap<>();
    for (PsiClass entityClass : EntitySearch.getInstance(project).getProjectEntities()) {
      String value = StudioAnnotationUtil.getStringAttributeValue(JpaAnnotationNames.findJpa(entityClass, "Table"), attribute, null);
      if (StringUtil.isNotEmpty(value)) {
        result.computeIfAbsent(value, k -> new ArrayList<>()).add(entityClass.getQualifiedName());
      }
    }
    return result;
  }

  // ---- naming ----

  /** The attribute name for a reference to the class: "customer" for one, "customers" for many. */
  public static @NotNull String getPluralFormEntityName(@Nullable String className, @Nullable EntityAttribute.Cardinality cardinality) {
    String name = StringUtil.decapitalize(StringUtil.notNullize(className));
    if (cardinality == null || !cardinality.isMany() || name.isEmpty()) return name;
    return StringUtil.pluralize(name);
  }

  // ---- annotations into the model ----

  /** @Index(name, columnList, unique) as an index of the model. */
  public static @Nullable Index getIndex(@Nullable PsiAnnotation annotation) {
    if (annotation == null) return null;
    String name = StudioAnnotationUtil.getStringAttributeValue(annotation, "name", null);
    String columnList = StudioAnnotationUtil.getStringAttributeValue(annotation, "columnList", "");
    List<String> columns = new ArrayList<>();
    for (String column : StringUtil.notNullize(columnList).split(",")) {
      String trimmed = column.trim();
      // "name ASC" / "name DESC": the order is not part of the column
      int space = trimmed.indexOf(' ');
      if (space > 0) trimmed = trimmed.substring(0, space);
      if (!trimmed.isEmpty()) columns.add(trimmed);
    }
    return new Index(name, columns, StudioAnnotationUtil.getBooleanAttributeValue(annotation, "unique", false), false);
  }

  /** @UniqueConstraint(name, columnNames) as a unique constraint of the model. */
  public static @Nullable Index getUniqueConstraint(@Nullable PsiAnnotation annotation) {
    if (annotation == null) return null;
    String name = StudioAnnotationUtil.getStringAttributeValue(annotation, "name", null);
    List<String> columns = List.of(StudioAnnotationUtil.getArrayAttributeValue(annotation, "columnNames"));
    return new Index(name, columns, true, true);
  }

  /** @NamedQuery(name, query, lockMode) as a named query of the model. */
  public static @Nullable NamedQuery convertAnnotationToNamedQuery(@Nullable PsiAnnotation annotation) {
    if (annotation == null) return null;
    String name = StudioAnnotationUtil.getStringAttributeValue(annotation, "name", null);
    if (name == null) return null;
    String query = StudioAnnotationUtil.getStringAttributeValue(annotation, "query", "");
    String lockMode = StudioAnnotationUtil.getDeclaredEnumStringValue(annotation, "lockMode");
    LockModeType lockModeType = LockModeType.NONE;
    if (lockMode != null) {
      for (LockModeType type : LockModeType.values()) {
        if (type.name().equals(lockMode)) lockModeType = type;
      }
    }
    return new NamedQuery(name, query, lockModeType);
  }

  /** The @NamedEntityGraph annotations of the entity: name to the annotation's text. */
  public static @NotNull Map<String, String> getNamedEntityGraphs(@Nullable PsiClass psiClass) {
    Map<String, String> result = new LinkedHashMap<>();
    if (psiClass == null) return result;
    List<PsiAnnotation> graphs = new ArrayList<>();
    PsiAnnotation single = JpaAnnotationNames.findJpa(psiClass, "NamedEntityGraph");
    if (single != null) graphs.add(single);
    graphs.addAll(StudioAnnotationUtil.getArrayValueAnnotations(JpaAnnotationNames.findJpa(psiClass, "NamedEntityGraphs"), "value"));
    for (PsiAnnotation graph : graphs) {
      String name = StudioAnnotationUtil.getStringAttributeValue(graph, "name", null);
      if (StringUtil.isEmpty(name)) name = psiClass.getName();
      if (name != null) result.put(name, graph.getText());
    }
    return result;
  }

  // ---- generators ----

  /** The sequence generators declared in the project's entities, on classes and on attributes. */
  public static @NotNull List<SequenceGenerator> getAllGenerators(@NotNull Project project) {
    List<SequenceGenerator> result = new ArrayList<>();
    for (PsiClass entityClass : EntitySearch.getInstance(project).getProjectEntities()) {
      List<PsiAnnotation> annotations = new ArrayList<>();
      PsiAnnotation onClass = JpaAnnotationNames.findJpa(entityClass, "SequenceGenerator");
      if (onClass != null) annotations.add(onClass);
      for (PsiMember member : getAttributeMembers(entityClass)) {
        PsiAnnotation onMember = JpaAnnotationNames.findJpa(member, "SequenceGenerator");
        if (onMember != null) annotations.add(onMember);
      }
      for (PsiAnnotation annotation : annotations) {
        Integer initialValue = StudioAnnotationUtil.getIntAttributeValue(annotation, "initialValue");
        Integer allocationSize = StudioAnnotationUtil.getIntAttributeValue(annotation, "allocationSize");
        result.add(new SequenceGenerator(StudioAnnotationUtil.getStringAttributeValue(annotation, "name", null),
                                         StudioAnnotationUtil.getStringAttributeValue(annotation, "sequenceName", null),
                                         initialValue != null ? initialValue : 1,
                                         allocationSize != null ? allocationSize : 50));
      }
    }
    return result;
  }

  /** The project entity whose class declares the sequence generator of that name. */
  public static @Nullable EntityPsi getEntityWithGenerator(@NotNull Project project, @Nullable String generatorName) {
    if (generatorName == null) return null;
    for (PsiClass entityClass : EntitySearch.getInstance(project).getProjectEntities()) {
      PsiAnnotation generator = JpaAnnotationNames.findJpa(entityClass, "SequenceGenerator");
      if (generatorName.equals(StudioAnnotationUtil.getStringAttributeValue(generator, "name", null))) {
        return EntityPsi.getInstance(entityClass);
      }
    }
    return null;
  }

  // ---- relationships ----

  /**
   * The join columns of a to-one association to the entity: one for each id column of the target,
   * named attribute_idcolumn, referencing that id column.
   */
  public static @NotNull LinkedHashMap<String, String> generateJoinColumns(@NotNull EntityAttribute attribute, @Nullable Entity target) {
    LinkedHashMap<String, String> result = new LinkedHashMap<>();
    if (target == null || attribute.getName() == null) return result;
    PhysicalNamingStrategy strategy = target.getPsiClass() != null ? PhysicalNamingStrategy.getInstance(target.getPsiClass().getProject()) : null;
    for (EntityAttribute id : target.getIdAttributes()) {
      String idColumn = id.getColumn() != null ? id.getColumn() : id.getName();
      String column = attribute.getName() + "_" + idColumn;
      result.put(strategy != null ? strategy.toColumnName(column) : column, idColumn);
    }
    return result;
  }

  /**
   * Makes the attribute the owning side of its association: it loses mappedBy and gets the join
   * table (many-to-many) or join columns (to-one) by default names; the related attribute, if any,
   * becomes the inverse side mapped by it.
   */
  public static void makeAttributeOwner(@NotNull EntityAttributeModel attribute, @Nullable EntityAttribute relatedAttr,
                                        @Nullable Entity entity, @NotNull Project project) {
    attribute.setOwner(true);
    attribute.setMappedBy(null);
    EntityAttribute.Cardinality cardinality = attribute.getCardinality();
    Entity target = attribute.getType() instanceof Entity ? (Entity)attribute.getType() : null;
    if (cardinality == EntityAttribute.Cardinality.MANY_TO_MANY) {
      String ownerTable = entity != null ? entity.getTable() : null;
      String targetTable = target != null ? target.getTable() : null;
      String name = (ownerTable != null ? ownerTable : "owner") + "_" + (targetTable != null ? targetTable : attribute.getName());
      attribute.setJoinTable(new JoinTable(PhysicalNamingStrategy.getInstance(project).toTableName(name)));
    }
    else if (cardinality == EntityAttribute.Cardinality.MANY_TO_ONE || cardinality == EntityAttribute.Cardinality.ONE_TO_ONE) {
      attribute.setJoinColumns(generateJoinColumns(attribute, target));
    }
    if (relatedAttr instanceof EntityAttributeModel) {
      EntityAttributeModel related = (EntityAttributeModel)relatedAttr;
      related.setOwner(false);
      related.setMappedBy(attribute.getName());
      related.setJoinTable(JoinTable.NULL_ANNOTATION);
      related.setJoinColumns(new LinkedHashMap<>());
    }
  }

  /** Renames the new attributes whose names are taken in the entity: name, name1, name2, ... */
  public static void makeUniqueAttrNames(@NotNull Entity entity, @NotNull List<EntityAttributeModel> attributes) {
    Set<String> taken = new HashSet<>();
    for (EntityAttribute existing : entity.getAllAttributes()) {
      if (existing.getName() != null) taken.add(existing.getName());
    }
    for (EntityAttributeModel attribute : attributes) {
      String name = attribute.getName();
      if (name == null) continue;
      String unique = name;
      for (int i = 1; taken.contains(unique); i++) unique = name + i;
      attribute.setName(unique);
      taken.add(unique);
    }
  }

  // ---- Envers ----

  /**
   * The type of revision numbers, as the language of the template helper writes it: the type of
   * the @RevisionNumber member of the project's @RevisionEntity, else Integer (the revision
   * number of Envers' default revision entity).
   */
  public static @NotNull String getRevisionNumberType(@NotNull Project project, @NotNull TemplateHelper templateHelper) {
    String fqn = ra(() -> {
      PsiClass revisionEntity = JavaPsiFacade.getInstance(project).findClass("org.hibernate.envers.RevisionEntity", GlobalSearchScope.allScope(project));
      if (revisionEntity == null) return null;
      for (PsiClass psiClass : AnnotatedElementsSearch.searchPsiClasses(revisionEntity, GlobalSearchScope.projectScope(project)).findAll()) {
        PsiMember number = getEntityMemberByPredicate(psiClass, e -> e instanceof PsiMember && ((PsiMember)e).hasAnnotation("org.hibernate.envers.RevisionNumber"));
        PsiType type = getPropertyType(number);
        if (type instanceof PsiPrimitiveType) return boxed(type.getCanonicalText());
        if (type != null) return type.getCanonicalText();
      }
      return null;
    });
    return templateHelper.convertType(fqn != null ? fqn : "java.lang.Integer", project);
  }

  private static String boxed(String primitive) {
    switch (primitive) {
      case "int": return "java.lang.Integer";
      case "char": return "java.lang.Character";
      default: return "java.lang." + Character.toUpperCase(primitive.charAt(0)) + primitive.substring(1);
    }
  }
}
