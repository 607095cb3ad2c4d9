/*
 * Synchronises entity models with Java classes through the PSI. commitEntityToPsi drives a full
 * sync: class annotations and the superclass first, then deletion of non-static fields no
 * attribute names together with their accessors, then each attribute's field rewritten in place or
 * added with accessors. Annotation rewriting touches only names in a managed set and treats
 * javax.persistence and jakarta.persistence as one class, while jpaPrefix picks the package for
 * all generated text. The remaining overrides make single targeted edits to one annotation value,
 * the listener list or matching sequence generators.
 */
package com.intellij.jpa.jpb.model.backend.ed;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The entity writer for Java classes. Fields and annotations are written as text with qualified names, parsed by
 * the element factory, inserted, and then shortened (which adds the imports).
 */
public class JavaEntityWriter extends EntityWriter {
  /**
   * Modifiers copied from an existing field when it is rewritten, in this order.
   */
  private static final String[] FIELD_MODIFIERS = {
    PsiModifier.PUBLIC, PsiModifier.PROTECTED, PsiModifier.PRIVATE, PsiModifier.STATIC, PsiModifier.FINAL,
    PsiModifier.TRANSIENT, PsiModifier.VOLATILE};

  // ---- attributes ----

  @Override
  public @Nullable PsiElement addAttribute(@NotNull Entity entity, @NotNull PsiClass psiClass, @NotNull EntityAttribute attribute, int offset) {
    // Accessors are considered only when a field came back; doAddAttribute returns null for a
    // nameless or untyped attribute.
    PsiElement field = doAddAttribute(entity, psiClass, attribute, offset);
    if (field instanceof PsiField psiField) addAccessors(entity, psiClass, attribute, psiField);
    return field;
  }

  @Override
  public @Nullable PsiElement doAddAttribute(@NotNull Entity entity, @NotNull PsiClass psiClass, @NotNull EntityAttribute attribute, int offset) {
    // Without a name or type nothing is inserted and null is returned.
    if (StringUtil.isEmpty(attribute.getName()) || attribute.getType() == null) return null;
    Project project = psiClass.getProject();
    PsiField field = factory(project).createFieldFromText(fieldText(psiClass, entity, attribute, null, true), psiClass);
    PsiElement added = insertMember(psiClass, field, offset);
    // The element actually inserted into the class is shortened and returned, not the factory-made
    // field.
    return shorten(added);
  }

  @Override
  public void commitAttributeToPsi(@Nullable Entity entity, @NotNull EntityAttribute attribute, @NotNull PsiElement member, boolean updateType) {
    // Fields are regenerated whole from text; a getter-mapped attribute only has its managed
    // annotations synced, keeping the method's signature and body.
    if (member instanceof PsiField field) {
      PsiClass psiClass = field.getContainingClass();
      if (psiClass == null) return;
      if (entity == null) entity = EntityPsi.getInstance(psiClass);
      String oldName = field.getName();
      // oldName is read before replace swaps the old element out; replacing the whole field also
      // applies a renamed attribute.
      PsiField replacement = factory(field.getProject()).createFieldFromText(fieldText(psiClass, entity, attribute, field, updateType), psiClass);
      PsiElement replaced = field.replace(replacement);
      shorten(replaced);
      // Accessors follow only when the model name is set and differs from the old field name.
      if (replaced instanceof PsiField newField && attribute.getName() != null && !attribute.getName().equals(oldName)) {
        renameAccessors(psiClass, oldName, newField);
      }
    }
    else if (member instanceof PsiMethod method) {
      PsiClass psiClass = method.getContainingClass();
      if (psiClass == null) return;
      if (entity == null) entity = EntityPsi.getInstance(psiClass);
      Map<String, String> wanted = JavaAttributeAnnotations.render(jpaPrefix(method), entity, attribute);
      rewriteAnnotations(method, wanted, JavaAttributeAnnotations.managedAnnotations(attribute));
      shorten(method);
    }
  }

  // ---- entity ----

  @Override
  public void commitEntityToPsi(@NotNull Entity entity, @NotNull PsiClass psiClass) {
    commitEntityToPsiWithoutAttribute(entity, psiClass);
    Set<String> names = new LinkedHashSet<>();
    for (EntityAttribute attribute : entity.getAttributes()) {
      if (attribute.getName() != null) names.add(attribute.getName());
    }
    for (PsiField field : psiClass.getFields()) {
      // Static fields are never treated as attributes; any other field whose name no attribute has
      // is deleted with its accessors, e.g. field note with no attribute note loses getNote and
      // setNote.
      if (field.hasModifierProperty(PsiModifier.STATIC) || names.contains(field.getName())) continue;
      deleteAccessors(psiClass, field);
      field.delete();
    }
    for (EntityAttribute attribute : entity.getAttributes()) {
      // Looked up without superclasses, so an inherited field of the same name still leads to a
      // new field. Existing fields keep their declared type (updateType false); new ones go after
      // the last field (-1).
      PsiField field = psiClass.findFieldByName(attribute.getName(), false);
      if (field != null) commitAttributeToPsi(entity, attribute, field, false);
      else addAttribute(entity, psiClass, attribute, -1);
    }
  }

  @Override
  public void commitEntityToPsiWithoutAttribute(@NotNull Entity entity, @NotNull PsiClass psiClass) {
    String jpa = jpaPrefix(psiClass);
    // Keys in wanted use this project's package; rewriteAnnotations matches existing annotations
    // of either package against them.
    Map<String, String> wanted = JavaEntityAnnotations.render(jpa, entity, psiClass);
    rewriteAnnotations(psiClass, wanted, JavaEntityAnnotations.managedAnnotations());
    updateParent(entity, psiClass);
    // The whole modifier list is shortened since annotations were inserted with qualified names.
    shorten(psiClass.getModifierList());
  }

  @Override
  public void setAnnotationValue(@NotNull PsiAnnotation annotation, @NotNull String attributeName, @Nullable String value, boolean isExpression) {
    // A null value removes the attribute only if it is declared; nothing else changes.
    if (value == null) {
      if (annotation.findDeclaredAttributeValue(attributeName) != null) annotation.setDeclaredAttributeValue(attributeName, null);
      return;
    }
    String text = isExpression ? value : JavaAttributeAnnotations.quote(value);
    // The value is parsed inside a throwaway @A(...) annotation only to obtain a member-value
    // element; only that value is copied into the real annotation.
    PsiAnnotation holder = factory(annotation.getProject()).createAnnotationFromText("@A(" + attributeName + " = " + text + ")", annotation);
    PsiAnnotationMemberValue memberValue = holder.findDeclaredAttributeValue(attributeName);
    PsiAnnotationMemberValue set = annotation.setDeclaredAttributeValue(attributeName, memberValue);
    // Only a non-null result of the set is shortened.
    if (set != null) shorten(set);
  }

  @Override
  public void setTableName(@NotNull Entity entity, @Nullable String tableName) {
    PsiClass psiClass = entity.getPsiClass();
    if (psiClass == null) return;
    String fqn = jpaPrefix(psiClass) + ".Table";
    PsiAnnotation table = findAnnotation(psiClass, fqn);
    // An empty name clears the name attribute; a @Table left with no attributes is deleted, while
    // one with schema or indexes stays.
    if (StringUtil.isEmpty(tableName)) {
      if (table == null) return;
      setAnnotationValue(table, "name", null, false);
      if (table.getParameterList().getAttributes().length == 0) table.delete();
      return;
    }
    if (table == null) {
      // A missing @Table is created with just the name.
      addAnnotation(psiClass, "@" + fqn + "(name = " + JavaAttributeAnnotations.quote(tableName) + ")");
      shorten(psiClass.getModifierList());
    }
    else setAnnotationValue(table, "name", tableName, false);
  }

  @Override
  public void setEntityName(@NotNull Entity entity, @Nullable String entityName) {
    PsiClass psiClass = entity.getPsiClass();
    if (psiClass == null) return;
    PsiAnnotation annotation = findAnnotation(psiClass, jpaPrefix(psiClass) + ".Entity");
    if (annotation == null) return;
    // Only an existing @Entity is edited; an empty name removes the name attribute, so JPA falls
    // back to the class name.
    setAnnotationValue(annotation, "name", StringUtil.isEmpty(entityName) ? null : entityName, false);
  }

  @Override
  public void addEntityListener(@Nullable PsiClass entityClass, @NotNull String listenerFqn) {
    if (entityClass == null) return;
    String fqn = jpaPrefix(entityClass) + ".EntityListeners";
    PsiAnnotation listeners = findAnnotation(entityClass, fqn);
    List<String> values = new ArrayList<>();
    if (listeners != null) {
      PsiAnnotationMemberValue value = listeners.findDeclaredAttributeValue("value");
      // The value may be an array, one class literal or absent; each case becomes a list of items
      // kept as their source text.
      for (PsiAnnotationMemberValue item : value instanceof PsiArrayInitializerMemberValue array
                                           ? array.getInitializers() : value == null ? new PsiAnnotationMemberValue[0] : new PsiAnnotationMemberValue[]{value}) {
        if (item instanceof PsiClassObjectAccessExpression access) {
          String listener = access.getOperand().getType().getCanonicalText();
          // Already listed when the canonical type equals the full name or the part after the last
          // dot: for com.x.AuditListener both com.x.AuditListener and AuditListener match, and
          // nothing changes.
          if (listener.equals(listenerFqn) || listener.equals(listenerFqn.substring(listenerFqn.lastIndexOf('.') + 1))) return;
        }
        values.add(item.getText());
      }
    }
    values.add(listenerFqn + ".class");
    // One listener is written bare, several as a braced array, e.g. A.class alone or {A.class,
    // B.class}.
    String text = "@" + fqn + "(" + (values.size() == 1 ? values.get(0) : "{" + String.join(", ", values) + "}") + ")";
    PsiAnnotation created = factory(entityClass.getProject()).createAnnotationFromText(text, entityClass);
    // An existing annotation is replaced whole; otherwise the text is added as a new annotation.
    PsiElement written = listeners != null ? listeners.replace(created) : addAnnotation(entityClass, text);
    shorten(written);
  }

  @Override
  public void updateSequenceGeneratorAnnotation(@NotNull SequenceGenerator generator, @Nullable PsiClass psiClass, @Nullable Module module) {
    // Without a class or a generator name nothing is updated.
    if (psiClass == null || StringUtil.isEmpty(generator.getName())) return;
    String fqn = jpaPrefix(psiClass) + ".SequenceGenerator";
    String text = JavaEntityAnnotations.sequenceGenerator(jpaPrefix(psiClass), generator);
    List<PsiModifierListOwner> owners = new ArrayList<>();
    owners.add(psiClass);
    // Generators may sit on the class, any field or any method; each one whose name matches is
    // replaced with freshly rendered text.
    for (PsiField field : psiClass.getFields()) owners.add(field);
    for (PsiMethod method : psiClass.getMethods()) owners.add(method);
    for (PsiModifierListOwner owner : owners) {
      PsiAnnotation annotation = findAnnotation(owner, fqn);
      if (annotation == null) continue;
      PsiAnnotationMemberValue name = annotation.findDeclaredAttributeValue("name");
      // stringValue strips surrounding quotes, so name = "seq" matches generator name seq; a
      // non-literal name is compared by its source text.
      if (name == null || !generator.getName().equals(stringValue(name))) continue;
      shorten(annotation.replace(factory(psiClass.getProject()).createAnnotationFromText(text, owner)));
    }
  }

  // ---- field text ----

  /**
   * The source of the attribute's field. With {@code existing}, its doc comment, modifiers, other annotations,
   * declared type (unless {@code updateType}) and initializer are kept and only the mapping annotations and the name
   * come from the model.
   */
  private @NotNull String fieldText(@NotNull PsiClass psiClass, @NotNull Entity entity, @NotNull EntityAttribute attribute, @Nullable PsiField existing,
                                    boolean updateType) {
    StringBuilder text = new StringBuilder();
    Map<String, String> wanted = JavaAttributeAnnotations.render(jpaPrefix(psiClass), entity, attribute);
    Set<String> managed = JavaAttributeAnnotations.managedAnnotations(attribute);
    // Output order: doc comment, rendered mapping annotations, the field's other annotations,
    // modifiers, type, name, initializer.
    if (existing != null && existing.getDocComment() != null) text.append(existing.getDocComment().getText()).append('\n');
    for (String annotation : wanted.values()) text.append(annotation).append('\n');
    String typeText;
    String initializer = null;
    if (existing != null) {
      PsiModifierList modifiers = existing.getModifierList();
      if (modifiers != null) {
        for (PsiAnnotation annotation : modifiers.getAnnotations()) {
          // Managed annotations are skipped because their wanted form was already written above;
          // this is how stale mapping annotations disappear.
          if (!managed.contains(annotation.getQualifiedName())) text.append(annotation.getText()).append('\n');
        }
        for (String modifier : FIELD_MODIFIERS) {
          // Only explicit modifiers are copied, in FIELD_MODIFIERS order.
          if (modifiers.hasExplicitModifier(modifier)) text.append(modifier).append(' ');
        }
      }
      // The type element text keeps the field's own spelling, such as short names and generics;
      // the canonical type is the fallback.
      typeText = updateType ? typeText(attribute) : existing.getTypeElement() != null ? existing.getTypeElement().getText() : existing.getType().getCanonicalText();
      PsiExpression init = existing.getInitializer();
      if (init != null) initializer = init.getText();
    }
    else {
      text.append("private ");
      // A new field is final only when read-only, not an id, and given a collection initializer; a
      // final field without an initializer would need a constructor assignment.
      if (attribute.isReadOnly() && !attribute.isId() && initializer(attribute) != null) text.append("final ");
      typeText = typeText(attribute);
      initializer = initializer(attribute);
    }
    text.append(typeText).append(' ').append(attribute.getName());
    if (initializer != null) text.append(" = ").append(initializer);
    return text.append(';').toString();
  }

  /** The declared type: the element type, wrapped in the collection type for a to-many attribute. */
  static @NotNull String typeText(@NotNull EntityAttribute attribute) {
    Datatype type = attribute.getType();
    String element = type == null ? "java.lang.Object" : type.getFqn();
    Datatypes.CollectionDatatype collection = attribute.getCollectionType();
    // A many-cardinality association without a collection type defaults to Set, e.g. element
    // com.x.Order is wrapped as the Set datatype's qualified name with <com.x.Order>.
    if (collection == null && attribute.getCardinality() != null && attribute.getCardinality().isMany()
        && attribute.getMappingType() == EntityAttribute.MappingType.ASSOCIATION) {
      collection = Datatypes.CollectionDatatype.Set;
    }
    if (collection == null) return element;
    // Type arguments cannot be primitive, so an int element becomes java.lang.Integer inside the
    // collection.
    String boxed = boxed(element);
    // A Map collection gets java.lang.Object keys and the element as its value type.
    if (collection == Datatypes.CollectionDatatype.Map) return collection.getFqn() + "<java.lang.Object, " + boxed + ">";
    return collection.getFqn() + "<" + boxed + ">";
  }

  /**
   * Only the eight primitive names change; everything else passes through.
   */
  private static @NotNull String boxed(@NotNull String fqn) {
    return switch (fqn) {
      case "int" -> "java.lang.Integer";
      case "long" -> "java.lang.Long";
      case "short" -> "java.lang.Short";
      case "byte" -> "java.lang.Byte";
      case "double" -> "java.lang.Double";
      case "float" -> "java.lang.Float";
      case "boolean" -> "java.lang.Boolean";
      case "char" -> "java.lang.Character";
      default -> fqn;
    };
  }

  private static @Nullable String initializer(@NotNull EntityAttribute attribute) {
    Datatypes.CollectionDatatype collection = attribute.getCollectionType();
    String typeText = typeText(attribute);
    // No type arguments means no collection, hence no initializer.
    if (!typeText.contains("<")) return null;
    // Uses the collection's name or the text before '<'; e.g. java.util.Set<com.x.Order> yields
    // java.util.Set and a LinkedHashSet initializer, while any other collection name gives none.
    String collectionFqn = collection != null ? collection.getFqn() : typeText.substring(0, typeText.indexOf('<'));
    return switch (collectionFqn) {
      case "java.util.List", "java.util.Collection" -> "new java.util.ArrayList<>()";
      case "java.util.Set" -> "new java.util.LinkedHashSet<>()";
      case "java.util.Map" -> "new java.util.LinkedHashMap<>()";
      default -> null;
    };
  }

  // ---- accessors ----

  /**
   * Adds a getter (and a setter unless the attribute is read-only) when the class is written with accessors
   * and Lombok does not generate them: it has a getter (setter) for another field, or it is a new class with
   * neither other fields nor methods.
   */
  private void addAccessors(@NotNull Entity entity, @NotNull PsiClass psiClass, @NotNull EntityAttribute attribute, @NotNull PsiField field) {
    boolean withGetters = false;
    boolean withSetters = false;
    boolean otherFields = false;
    for (PsiField other : psiClass.getFields()) {
      // The new field, any same-named field and statics are skipped; a boolean field's getter is
      // looked up with the is prefix.
      if (other == field || other.getName().equals(field.getName()) || other.hasModifierProperty(PsiModifier.STATIC)) continue;
      otherFields = true;
      withGetters |= psiClass.findMethodsByName(getterName(other.getName(), isBoolean(other)), false).length > 0;
      withSetters |= psiClass.findMethodsByName(setterName(other.getName()), false).length > 0;
    }
    // A class with no other instance fields and no methods gets both accessors.
    if (!otherFields && psiClass.getMethods().length == 0) {
      withGetters = true;
      withSetters = true;
    }
    String name = field.getName();
    String type = field.getType().getCanonicalText();
    PsiElementFactory factory = factory(psiClass.getProject());
    String getter = getterName(name, isBoolean(field));
    // A Lombok getter on the entity or attribute, or any existing method with the getter name
    // regardless of parameters, suppresses the getter.
    if (withGetters && !entity.isLombokGetter() && !attribute.isLombokGetter() && psiClass.findMethodsByName(getter, false).length == 0) {
      // type is canonical text with qualified names until shorten turns them into imports.
      shorten(psiClass.add(factory.createMethodFromText(JavaSourceText.indent("public " + type + " " + getter + "() {\nreturn " + name + ";\n}"), psiClass)));
    }
    String setter = setterName(name);
    // Read-only attributes never get a setter.
    if (withSetters && !attribute.isReadOnly() && !entity.isLombokSetter() && !attribute.isLombokSetter()
        && psiClass.findMethodsByName(setter, false).length == 0) {
      shorten(psiClass.add(factory.createMethodFromText(JavaSourceText.indent(
        "public void " + setter + "(" + type + " " + name + ") {\nthis." + name + " = " + name + ";\n}"), psiClass)));
    }
  }

  private static void deleteAccessors(@NotNull PsiClass psiClass, @NotNull PsiField field) {
    // Every method with either name is deleted regardless of parameters; e.g. boolean field active
    // removes isActive and setActive, but getActive stays.
    for (String name : List.of(getterName(field.getName(), isBoolean(field)), setterName(field.getName()))) {
      for (PsiMethod method : psiClass.findMethodsByName(name, false)) method.delete();
    }
  }

  private void renameAccessors(@NotNull PsiClass psiClass, @NotNull String oldName, @NotNull PsiField field) {
    // Both the old and new getter names use the new field's booleanness for their prefix.
    boolean bool = isBoolean(field);
    PsiElementFactory factory = factory(psiClass.getProject());
    for (PsiMethod getter : psiClass.findMethodsByName(getterName(oldName, bool), false)) {
      // Only no-argument overloads count as getters here, and one-argument ones as setters below.
      if (getter.getParameterList().getParametersCount() != 0) continue;
      // Renaming is plain text replacement of the name before '(' and the two return forms, then
      // the method is reparsed and replaced.
      String text = getter.getText().replace(getterName(oldName, bool) + "(", getterName(field.getName(), bool) + "(")
        .replace("return " + oldName + ";", "return " + field.getName() + ";")
        .replace("return this." + oldName + ";", "return this." + field.getName() + ";");
      getter.replace(factory.createMethodFromText(text, psiClass));
    }
    for (PsiMethod setter : psiClass.findMethodsByName(setterName(oldName), false)) {
      if (setter.getParameterList().getParametersCount() != 1) continue;
      String text = setter.getText().replace(setterName(oldName) + "(", setterName(field.getName()) + "(")
        .replace("this." + oldName + " = ", "this." + field.getName() + " = ");
      setter.replace(factory.createMethodFromText(text, psiClass));
    }
  }

  private static boolean isBoolean(@NotNull PsiField field) {
    // Only primitive boolean gets the is prefix; java.lang.Boolean uses get.
    return "boolean".equals(field.getType().getCanonicalText());
  }

  static @NotNull String getterName(@NotNull String name, boolean isBoolean) {
    // E.g. ("active", true) gives isActive and ("name", false) gives getName.
    return (isBoolean ? "is" : "get") + StringUtil.capitalize(name);
  }

  static @NotNull String setterName(@NotNull String name) {
    return "set" + StringUtil.capitalize(name);
  }

  // ---- PSI helpers ----

  /**
   * Inserts a member into the class body: after the last member that ends at or before {@code offset}, or after
   * the last field for -1; at the top of the body when nothing comes before.
   */
  private static @NotNull PsiElement insertMember(@NotNull PsiClass psiClass, @NotNull PsiMember member, int offset) {
    PsiElement anchor = null;
    if (offset < 0) {
      PsiField[] fields = psiClass.getFields();
      if (fields.length > 0) anchor = fields[fields.length - 1];
    }
    else {
      List<PsiMember> members = new ArrayList<>();
      members.addAll(List.of(psiClass.getFields()));
      members.addAll(List.of(psiClass.getMethods()));
      members.addAll(List.of(psiClass.getInnerClasses()));
      // Sorted by start offset, so the last member ending at or before offset wins: offset 120
      // with fields ending at 80 and 110 and a method ending at 200 inserts after the field ending
      // at 110.
      members.sort(Comparator.comparingInt(it -> it.getTextRange().getStartOffset()));
      for (PsiMember candidate : members) {
        if (candidate.getTextRange().getEndOffset() <= offset) anchor = candidate;
      }
    }
    // The opening brace puts the member first in the body; a class without one gets add, which
    // appends.
    if (anchor == null) anchor = psiClass.getLBrace();
    return anchor != null ? psiClass.addAfter(member, anchor) : psiClass.add(member);
  }

  /**
   * Brings the annotations of the owner in line with {@code wanted} (qualified name to text) among the
   * {@code managed} ones: unwanted managed annotations are deleted, changed ones replaced, missing ones added.
   */
  private void rewriteAnnotations(@NotNull PsiModifierListOwner owner, @NotNull Map<String, String> wanted, @NotNull Set<String> managed) {
    PsiModifierList modifierList = owner.getModifierList();
    if (modifierList == null) return;
    PsiElementFactory factory = factory(owner.getProject());
    Map<String, PsiAnnotation> existing = new LinkedHashMap<>();
    // First pass: each managed annotation is mapped to its wanted key; unwanted ones and
    // duplicates, including a javax and a jakarta copy of one class, are deleted.
    for (PsiAnnotation annotation : modifierList.getAnnotations()) {
      String fqn = annotation.getQualifiedName();
      if (fqn == null || !managed.contains(fqn)) continue;
      String key = wantedKey(fqn, wanted);
      if (key == null || existing.containsKey(key)) annotation.delete();
      else existing.put(key, annotation);
    }
    List<String> missing = new ArrayList<>();
    for (Map.Entry<String, String> entry : wanted.entrySet()) {
      PsiAnnotation annotation = existing.get(entry.getKey());
      if (annotation == null) {
        missing.add(entry.getValue());
        continue;
      }
      // Compared with whitespace removed, so an annotation that differs only in layout is left as
      // written.
      PsiAnnotation created = factory.createAnnotationFromText(entry.getValue(), owner);
      // A replacement can also switch package, e.g. an existing javax.persistence.Table becomes
      // the wanted jakarta one, since differing qualified names never compare equal.
      if (!sameAnnotation(annotation, created)) annotation.replace(created);
    }
    // addAnnotation puts each annotation at the top, so adding in reverse leaves the missing ones
    // in wanted order above the existing ones.
    for (int i = missing.size() - 1; i >= 0; i--) addAnnotation(owner, missing.get(i));
  }

  /** The key of {@code wanted} an existing annotation stands for, under either persistence package. */
  private static @Nullable String wantedKey(@NotNull String fqn, @NotNull Map<String, String> wanted) {
    // E.g. an existing javax.persistence.Entity with wanted key jakarta.persistence.Entity returns
    // the jakarta key.
    if (wanted.containsKey(fqn)) return fqn;
    String other = otherPersistencePackage(fqn);
    return other != null && wanted.containsKey(other) ? other : null;
  }

  /** The same persistence class in the other package (javax for jakarta and the reverse), or null. */
  static @Nullable String otherPersistencePackage(@NotNull String fqn) {
    // Only the leading package word is swapped: javax.persistence.Id becomes
    // jakarta.persistence.Id and the reverse.
    if (fqn.startsWith("javax.persistence.")) return "jakarta" + fqn.substring("javax".length());
    if (fqn.startsWith("jakarta.persistence.")) return "javax" + fqn.substring("jakarta".length());
    return null;
  }

  private static boolean sameAnnotation(@NotNull PsiAnnotation existing, @NotNull PsiAnnotation created) {
    return Objects.equals(existing.getQualifiedName(), created.getQualifiedName())
           && normalized(existing.getParameterList().getText()).equals(normalized(created.getParameterList().getText()));
  }

  private static @NotNull String normalized(@Nullable String text) {
    // Null parameter text compares as empty.
    return text == null ? "" : text.replaceAll("\\s+", "");
  }

  /** Adds an annotation, given as text, at the top of the owner's annotations. */
  static @NotNull PsiElement addAnnotation(@NotNull PsiModifierListOwner owner, @NotNull String text) {
    PsiModifierList modifierList = Objects.requireNonNull(owner.getModifierList());
    PsiAnnotation annotation = JavaPsiFacade.getElementFactory(owner.getProject()).createAnnotationFromText(text, owner);
    String fqn = annotation.getQualifiedName();
    // An empty annotation is first added by name to get a position, then the parsed annotation
    // with its parameters replaces it; requireNonNull fails when the text yields no qualified
    // name.
    PsiAnnotation placeholder = modifierList.addAnnotation(Objects.requireNonNull(fqn));
    return placeholder.replace(annotation);
  }

  static @Nullable PsiAnnotation findAnnotation(@NotNull PsiModifierListOwner owner, @NotNull String fqn) {
    PsiModifierList modifierList = owner.getModifierList();
    if (modifierList == null) return null;
    // Falls back to the other persistence package, so javax annotations are found when the prefix
    // is jakarta and the reverse.
    PsiAnnotation annotation = modifierList.findAnnotation(fqn);
    if (annotation != null) return annotation;
    String other = otherPersistencePackage(fqn);
    return other != null ? modifierList.findAnnotation(other) : null;
  }

  private static @Nullable String stringValue(@NotNull PsiAnnotationMemberValue value) {
    String text = value.getText();
    // Strips one pair of surrounding double quotes; any other text is returned as written.
    return text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
  }

  /** Makes the class extend the entity's parent (or nothing), when that differs from what it extends. */
  private void updateParent(@NotNull Entity entity, @NotNull PsiClass psiClass) {
    Entity parent = entity.getParent();
    String wanted = parent != null ? parent.getFqn() : null;
    PsiClass superClass = psiClass.getSuperClass();
    // java.lang.Object counts as no superclass, so current is null for a class without extends.
    String current = superClass != null && !"java.lang.Object".equals(superClass.getQualifiedName()) ? superClass.getQualifiedName() : null;
    // Nothing changes when model and class agree or when the class has no extends list.
    if (Objects.equals(wanted, current) || psiClass.getExtendsList() == null) return;
    // A superclass without an Entity or MappedSuperclass annotation is kept when the model has no
    // parent.
    if (current != null && wanted == null && !isEntityLike(superClass)) return;
    // Otherwise every extends reference is removed and the parent, if any, is added by qualified
    // name.
    for (PsiElement reference : psiClass.getExtendsList().getReferenceElements()) reference.delete();
    if (wanted != null) {
      shorten(psiClass.getExtendsList().add(factory(psiClass.getProject()).createReferenceElementByFQClassName(wanted, psiClass.getResolveScope())));
    }
  }

  private static boolean isEntityLike(@NotNull PsiClass psiClass) {
    for (PsiAnnotation annotation : psiClass.getAnnotations()) {
      String fqn = annotation.getQualifiedName();
      // Matched by suffix, so javax and jakarta packages both count.
      if (fqn != null && (fqn.endsWith("persistence.Entity") || fqn.endsWith("persistence.MappedSuperclass"))) return true;
    }
    return false;
  }

  static @NotNull String jpaPrefix(@NotNull PsiElement element) {
    boolean jakarta = JpaUtils.isJakartaProject(element.getProject(), ModuleUtilCore.findModuleForPsiElement(element));
    return jakarta ? "jakarta.persistence" : "javax.persistence";
  }

  static @NotNull PsiElementFactory factory(@NotNull Project project) {
    return JavaPsiFacade.getElementFactory(project);
  }

  static PsiElement shorten(@Nullable PsiElement element) {
    // Returns the shortened element, which the caller should use from then on; null passes
    // through.
    if (element == null) return null;
    return JavaCodeStyleManager.getInstance(element.getProject()).shortenClassReferences(element);
  }
}
