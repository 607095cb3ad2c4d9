/*
 * Builds, for one entity model and its class, an ordered map from annotation qualified name to the
 * full annotation text a commit should leave on the class, and lists the qualified names such a
 * commit controls. render makes a one-shot instance whose build step fills one LinkedHashMap in
 * writing order: the kind marker first, then for entities Table, inheritance and discriminator
 * annotations and named queries, then the sequence generator, Hibernate flags and Lombok
 * annotations. Several parameters equal to JPA defaults are left out. managedAnnotations lists the
 * persistence names under both packages, so a class written with the other package is still
 * matched.
 */
package com.intellij.jpa.jpb.model.backend.ed;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.Index;
import com.intellij.jpa.jpb.model.model.NamedQuery;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import static com.intellij.jpa.jpb.model.backend.ed.JavaAttributeAnnotations.quote;

/**
 * The class-level annotations of an entity model in Java source form (qualified names), in writing order, and
 * the set of class annotations a commit manages. Entity listeners are not among them: they are only added
 * ({@link EntityWriter#addEntityListener}).
 */
public final class JavaEntityAnnotations {
  /**
   * Simple names of the persistence annotations a commit controls; managedAnnotations expands each
   * under both jakarta.persistence and javax.persistence, giving 22 qualified names.
   */
  private static final List<String> JPA_NAMES = List.of(
    "Entity", "Embeddable", "MappedSuperclass", "Table", "Inheritance", "DiscriminatorColumn", "DiscriminatorValue",
    "PrimaryKeyJoinColumn", "NamedQueries", "NamedQuery", "SequenceGenerator");
  /**
   * Non-persistence annotations that are also controlled; an annotation in neither list is left
   * alone when a class is rewritten.
   */
  private static final List<String> OTHER_NAMES = List.of(
    "org.hibernate.envers.Audited", "org.hibernate.annotations.Immutable", "lombok.Getter", "lombok.Setter",
    "lombok.ToString", "lombok.NoArgsConstructor", "lombok.AllArgsConstructor", "lombok.Builder",
    "lombok.experimental.SuperBuilder");

  /**
   * The persistence package with a trailing dot, e.g. "jakarta.persistence.", so that jpa +
   * "Table" is already a qualified name.
   */
  private final String jpa;
  private final Entity entity;
  private final PsiClass psiClass;
  /**
   * Filled by build; insertion order is the writing order, and a second put for the same name
   * overwrites the text but keeps the first position.
   */
  private final Map<String, String> annotations = new LinkedHashMap<>();

  private JavaEntityAnnotations(@NotNull String jpaPrefix, @NotNull Entity entity, @NotNull PsiClass psiClass) {
    this.jpa = jpaPrefix + ".";
    this.entity = entity;
    this.psiClass = psiClass;
  }

  /**
   * Each call builds a fresh instance and hands back its map directly.
   */
  public static @NotNull Map<String, String> render(@NotNull String jpaPrefix, @NotNull Entity entity, @NotNull PsiClass psiClass) {
    JavaEntityAnnotations result = new JavaEntityAnnotations(jpaPrefix, entity, psiClass);
    result.build();
    return result.annotations;
  }

  public static @NotNull Set<String> managedAnnotations() {
    Set<String> result = new LinkedHashSet<>();
    for (String name : JPA_NAMES) {
      result.add("jakarta.persistence." + name);
      result.add("javax.persistence." + name);
    }
    result.addAll(OTHER_NAMES);
    return result;
  }

  private void build() {
    // Embeddables and mapped superclasses get only their marker; table, inheritance and named
    // queries are written only for other types, while the generator, flags and Lombok below apply
    // to every type.
    switch (entity.getEntityType()) {
      case EMBEDDABLE -> put(jpa + "Embeddable", "");
      case MAPPED_SUPERCLASS -> put(jpa + "MappedSuperclass", "");
      default -> {
        String name = entity.getName();
        // The name parameter appears only when the model name differs from the class name: entity
        // Order in class Order gives a bare @Entity, entity Orders adds (name = ...) with the
        // quoted name.
        put(jpa + "Entity", name != null && !name.equals(entity.getClassName()) ? "(name = " + quote(name) + ")" : "");
        table();
        inheritance();
        namedQueries();
      }
    }
    SequenceGenerator generator = entity.getSequenceGenerator();
    if (generator != null && !StringUtil.isEmpty(generator.getName())) {
      // Stored with annotations.put rather than put because sequenceGenerator returns the whole
      // text with its leading @; it gets jpa without the trailing dot since it adds its own.
      annotations.put(jpa + "SequenceGenerator", sequenceGenerator(jpa.substring(0, jpa.length() - 1), generator));
    }
    if (entity.isAudited()) put("org.hibernate.envers.Audited", "");
    if (entity.isImmutable()) put("org.hibernate.annotations.Immutable", "");
    lombok();
  }

  private void table() {
    JavaAttributeAnnotations.Params params = new JavaAttributeAnnotations.Params();
    // Each Table parameter is added only when set; with no name, schema, catalog, index or
    // constraint, no @Table key is produced at all.
    if (!StringUtil.isEmpty(entity.getTable())) params.string("name", entity.getTable());
    if (!StringUtil.isEmpty(entity.getSchema())) params.string("schema", entity.getSchema());
    if (!StringUtil.isEmpty(entity.getCatalog())) params.string("catalog", entity.getCatalog());
    List<String> indexes = new ArrayList<>();
    for (Index index : entity.getIndexes()) {
      JavaAttributeAnnotations.Params indexParams = new JavaAttributeAnnotations.Params();
      if (!StringUtil.isEmpty(index.getName())) indexParams.string("name", index.getName());
      // columnList is always written, as the attribute names joined by comma and space, e.g. [a,
      // b] gives "a, b".
      indexParams.string("columnList", String.join(", ", index.getAttributes()));
      if (index.isUnique()) indexParams.expression("unique", "true");
      indexes.add("@" + jpa + "Index" + indexParams.text());
    }
    // A single index stays bare and two or more are wrapped in braces.
    if (!indexes.isEmpty()) params.expression("indexes", array(indexes));
    List<String> constraints = new ArrayList<>();
    for (Index constraint : entity.getUniqueConstraints()) {
      JavaAttributeAnnotations.Params constraintParams = new JavaAttributeAnnotations.Params();
      if (!StringUtil.isEmpty(constraint.getName())) constraintParams.string("name", constraint.getName());
      List<String> columns = new ArrayList<>();
      // Unlike columnList, constraint columns become an array of separately quoted names.
      for (String column : constraint.getAttributes()) columns.add(quote(column));
      constraintParams.expression("columnNames", array(columns));
      constraints.add("@" + jpa + "UniqueConstraint" + constraintParams.text());
    }
    if (!constraints.isEmpty()) params.expression("uniqueConstraints", array(constraints));
    if (!params.isEmpty()) put(jpa + "Table", params.text());
  }

  private void inheritance() {
    Entity.InheritanceType inheritanceType = entity.getInheritanceType();
    if (inheritanceType != null) {
      // SINGLE_TABLE, the JPA default strategy, yields a bare @Inheritance; every other type
      // writes strategy with its enum constant name.
      put(jpa + "Inheritance", inheritanceType == Entity.InheritanceType.SINGLE_TABLE
                               ? "" : "(strategy = " + jpa + "InheritanceType." + inheritanceType.name() + ")");
    }
    JavaAttributeAnnotations.Params column = new JavaAttributeAnnotations.Params();
    if (!StringUtil.isEmpty(entity.getDiscriminatorColumnName())) column.string("name", entity.getDiscriminatorColumnName());
    Entity.DiscriminatorType discriminatorType = entity.getDiscriminatorType();
    // Both null and the type returned by getDefault() are left out.
    if (discriminatorType != null && discriminatorType != Entity.DiscriminatorType.getDefault()) {
      column.expression("discriminatorType", jpa + "DiscriminatorType." + discriminatorType.name());
    }
    // Added as an expression, so the length text is written unquoted.
    if (!StringUtil.isEmpty(entity.getDiscriminatorLength())) column.expression("length", entity.getDiscriminatorLength());
    if (!column.isEmpty()) put(jpa + "DiscriminatorColumn", column.text());
    if (!StringUtil.isEmpty(entity.getDiscriminator())) put(jpa + "DiscriminatorValue", "(" + quote(entity.getDiscriminator()) + ")");
    JavaAttributeAnnotations.Params keyColumn = new JavaAttributeAnnotations.Params();
    if (!StringUtil.isEmpty(entity.getPrimaryKeyJoinColumnName())) keyColumn.string("name", entity.getPrimaryKeyJoinColumnName());
    if (!StringUtil.isEmpty(entity.getPrimaryKeyColumnDefinition())) {
      keyColumn.string("columnDefinition", entity.getPrimaryKeyColumnDefinition());
    }
    if (!keyColumn.isEmpty()) put(jpa + "PrimaryKeyJoinColumn", keyColumn.text());
  }

  private void namedQueries() {
    List<String> queries = new ArrayList<>();
    for (NamedQuery query : entity.getNamedQueries()) {
      if (StringUtil.isEmpty(query.getName())) continue;
      JavaAttributeAnnotations.Params params = new JavaAttributeAnnotations.Params().string("name", query.getName());
      params.string("query", StringUtil.notNullize(query.getQuery()));
      // Lock mode NONE, compared by name, is left out like a null one.
      if (query.getLockMode() != null && !"NONE".equals(query.getLockMode().name())) {
        params.expression("lockMode", jpa + "LockModeType." + query.getLockMode().name());
      }
      queries.add("@" + jpa + "NamedQuery" + params.text());
    }
    // Queries with an empty name were skipped before counting. One query is stored as a bare
    // @NamedQuery; two or more go inside @NamedQueries, separated by comma and newline, with no
    // NamedQuery key.
    if (queries.size() == 1) annotations.put(jpa + "NamedQuery", queries.get(0));
    else if (queries.size() > 1) put(jpa + "NamedQueries", "({" + String.join(",\n", queries) + "})");
  }

  private void lombok() {
    // With @Data or @Value present nothing Lombok is rendered, so managed Lombok names such as
    // lombok.Getter are absent from the map and a rewrite deletes them from the class.
    if (psiClass.hasAnnotation("lombok.Data") || psiClass.hasAnnotation("lombok.Value")) return;
    if (entity.isLombokGetter()) put("lombok.Getter", "");
    if (entity.isLombokSetter()) put("lombok.Setter", "");
    // onlyExplicitlyIncluded takes precedence over the plain toString flag; both use the same
    // lombok.ToString key.
    if (entity.isLombokOnlyExplicitlyIncluded()) put("lombok.ToString", "(onlyExplicitlyIncluded = true)");
    else if (entity.isLombokToString()) put("lombok.ToString", "");
    if (entity.isLombokNoArgsConstructor()) put("lombok.NoArgsConstructor", "");
    if (entity.isLombokAllArgsConstructor()) put("lombok.AllArgsConstructor", "");
    if (entity.isLombokBuilder()) put("lombok.Builder", "");
    if (entity.isLombokSuperBuilder()) put("lombok.experimental.SuperBuilder", "");
  }

  /** The text of a @SequenceGenerator for the generator; defaults (initial value 1, allocation size 50) left out. */
  public static @NotNull String sequenceGenerator(@NotNull String jpaPrefix, @NotNull SequenceGenerator generator) {
    // requireNonNull throws on a null name; build and updateSequenceGeneratorAnnotation both check
    // the name before calling.
    JavaAttributeAnnotations.Params params = new JavaAttributeAnnotations.Params().string("name", Objects.requireNonNull(generator.getName()));
    if (!StringUtil.isEmpty(generator.getSequenceName())) params.string("sequenceName", generator.getSequenceName());
    // With initial value 1 and allocation size 50 only name and, if set, sequenceName are written.
    if (generator.getInitialValue() != 1) params.expression("initialValue", String.valueOf(generator.getInitialValue()));
    if (generator.getAllocationSize() != 50) params.expression("allocationSize", String.valueOf(generator.getAllocationSize()));
    return "@" + jpaPrefix + ".SequenceGenerator" + params.text();
  }

  /**
   * The stored text is @ plus the qualified name plus parameters, which is either empty or a
   * parenthesized list.
   */
  private void put(@NotNull String fqn, @NotNull String parameters) {
    annotations.put(fqn, "@" + fqn + parameters);
  }

  private static @NotNull String array(@NotNull List<String> values) {
    // [x] gives x and [x, y] gives {x, y}; an empty list gives {}.
    return values.size() == 1 ? values.get(0) : "{" + String.join(", ", values) + "}";
  }
}
