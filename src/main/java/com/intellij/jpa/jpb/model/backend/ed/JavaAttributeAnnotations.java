/*
 * Turns an entity attribute model into the source text of its mapping, validation, audit and
 * Lombok annotations for a Java member. Each text is keyed by the annotation's qualified name, and
 * entries keep the order they are first added, which is the order they are written. render builds
 * the full set for one attribute. renderConstraints builds only the constraint annotations.
 * managedAnnotations lists every name a commit may add or remove. The persistence package prefix
 * passed in (for example "jakarta.persistence") picks both the JPA package and the matching Bean
 * Validation package.
 */
package com.intellij.jpa.jpb.model.backend.ed;

import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel;
import com.intellij.jpa.jpb.model.model.AttributeOverride;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.constraint.Constraint;
import com.intellij.jpa.jpb.model.model.constraint.DigitsConstraint;
import com.intellij.jpa.jpb.model.model.constraint.IgnoreNonDigitConstraint;
import com.intellij.jpa.jpb.model.model.constraint.MinMaxConstraint;
import com.intellij.jpa.jpb.model.model.constraint.RegexpConstraint;
import com.intellij.jpa.jpb.model.model.constraint.SizeConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.LuhnCheckConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.RangeConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.UrlConstraint;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mapping annotations of an attribute in Java source form, with fully qualified names, in the order they are
 * written. Also knows every annotation it may write, so that a commit can remove those the model no longer
 * asks for and keep any other annotation of the member.
 */
public final class JavaAttributeAnnotations {
  /**
   * Package prefixes end with a dot, so a simple annotation name can be appended directly.
   */
  static final String SPRING_DATA = "org.springframework.data.annotation.";
  static final String HIBERNATE = "org.hibernate.annotations.";
  static final String ENVERS = "org.hibernate.envers.";

  /**
   * Simple names only; managedAnnotations adds both the jakarta and the javax persistence package
   * to each one.
   */
  private static final List<String> JPA_NAMES = List.of(
    "Id", "EmbeddedId", "GeneratedValue", "SequenceGenerator", "TableGenerator", "Version", "Transient", "Basic",
    "Lob", "Temporal", "Enumerated", "Convert", "Embedded", "AttributeOverrides", "AttributeOverride",
    "ElementCollection", "CollectionTable", "ManyToOne", "OneToOne", "OneToMany", "ManyToMany", "JoinTable",
    "JoinColumns", "JoinColumn", "OrderBy", "Column");
  /**
   * Already fully qualified, because these annotations come from one package only.
   */
  private static final List<String> OTHER_NAMES = List.of(
    SPRING_DATA + "CreatedDate", SPRING_DATA + "CreatedBy", SPRING_DATA + "LastModifiedDate", SPRING_DATA + "LastModifiedBy",
    HIBERNATE + "JdbcTypeCode", HIBERNATE + "Type", ENVERS + "Audited", ENVERS + "NotAudited",
    ENVERS + "RevisionNumber", ENVERS + "RevisionTimestamp",
    "lombok.ToString.Include", "lombok.ToString.Exclude", "lombok.Getter", "lombok.Setter");

  static final String HIBERNATE_VALIDATOR = "org.hibernate.validator.constraints.";
  /**
   * Simple names of constraints rendered under the Hibernate Validator package instead of the Bean
   * Validation one.
   */
  private static final Set<String> HIBERNATE_CONSTRAINTS = Set.of(
    "Length", "URL", "Range", "LuhnCheck", "Currency", "DurationMin", "DurationMax", "UUID", "CreditCardNumber", "EAN",
    "ISBN", "Mod10Check", "Mod11Check", "CodePointLength", "UniqueElements", "Normalized");

  private final String jpa;
  private final String validation;
  private final Entity entity;
  private final EntityAttribute attribute;
  /**
   * Keyed by qualified name: putting a key again replaces its text but keeps the key's first
   * position, so each annotation appears once.
   */
  private final Map<String, String> annotations = new LinkedHashMap<>();

  private JavaAttributeAnnotations(@NotNull String jpaPrefix, Entity entity, EntityAttribute attribute) {
    // With "jakarta.persistence" this gives "jakarta.persistence.", so every later `jpa + "Id"` is
    // a qualified name.
    this.jpa = jpaPrefix + ".";
    // Any prefix that does not start with "javax" gets the jakarta validation package.
    this.validation = jpaPrefix.startsWith("javax") ? "javax.validation.constraints." : "jakarta.validation.constraints.";
    this.entity = entity;
    this.attribute = attribute;
  }

  /** Qualified name to annotation text, in writing order. */
  public static @NotNull Map<String, String> render(@NotNull String jpaPrefix, @NotNull Entity entity, @NotNull EntityAttribute attribute) {
    JavaAttributeAnnotations result = new JavaAttributeAnnotations(jpaPrefix, entity, attribute);
    result.build();
    return result.annotations;
  }

  /**
   * Every annotation a commit of the attribute manages: the mapping annotations under both persistence packages,
   * and the constraints the attribute lists (enabled or not) under every package they may come from.
   */
  public static @NotNull Set<String> managedAnnotations(@NotNull EntityAttribute attribute) {
    Set<String> result = new LinkedHashSet<>();
    // Names are listed under both persistence packages, so a commit also removes annotations left
    // over from the other package.
    for (String name : JPA_NAMES) {
      result.add("jakarta.persistence." + name);
      result.add("javax.persistence." + name);
    }
    result.addAll(OTHER_NAMES);
    // Disabled constraints are listed too, so turning one off removes its annotation. Each name is
    // listed under all three packages it may come from.
    for (Constraint constraint : attribute.getConstraints()) {
      result.add("jakarta.validation.constraints." + constraint.getName());
      result.add("javax.validation.constraints." + constraint.getName());
      result.add(HIBERNATE_VALIDATOR + constraint.getName());
    }
    return result;
  }

  private void build() {
    // A transient attribute gets only @Transient and the Lombok annotations; no column, id or
    // constraint annotations are written.
    if (attribute.isTransient()) {
      put(jpa + "Transient", "");
      lombok();
      return;
    }
    // An association without a cardinality does not take the association branch; it falls through
    // to the basic column path.
    boolean association = attribute.getMappingType() == EntityAttribute.MappingType.ASSOCIATION && attribute.getCardinality() != null;
    boolean embedded = attribute.getMappingType() == EntityAttribute.MappingType.EMBEDDED;
    if (attribute.isId()) {
      // An embedded id gets @EmbeddedId and no @GeneratedValue.
      put(jpa + (embedded ? "EmbeddedId" : "Id"), "");
      if (!embedded) generatedValue();
    }
    if (attribute.isVersion()) put(jpa + "Version", "");
    if (attribute.isRevisionNumber()) put(ENVERS + "RevisionNumber", "");
    if (attribute.isRevisionTimestamp()) put(ENVERS + "RevisionTimestamp", "");

    if (association) association();
    else if (embedded) {
      // For an embedded id, @EmbeddedId was already written above, so @Embedded is not added.
      if (!attribute.isId()) put(jpa + "Embedded", "");
      attributeOverrides();
    }
    else if (attribute.getMappingType() == EntityAttribute.MappingType.ELEMENT_COLLECTION || attribute.isElementCollection()) {
      // An element collection also gets the basic column annotations, which then describe the
      // element column.
      put(jpa + "ElementCollection", fetchParams());
      collectionTable();
      basicColumn();
    }
    else basicColumn();

    // Audit, constraint and Lombok annotations come after the mapping ones because map order is
    // writing order.
    if (attribute.isCreatedDateAudit()) put(SPRING_DATA + "CreatedDate", "");
    if (attribute.isCreatedByAudit()) put(SPRING_DATA + "CreatedBy", "");
    if (attribute.isLastModifiedDateAudit()) put(SPRING_DATA + "LastModifiedDate", "");
    if (attribute.isLastModifiedByAudit()) put(SPRING_DATA + "LastModifiedBy", "");
    if (attribute.isHibernateEnversAudited()) put(ENVERS + "Audited", "");
    if (attribute.isHibernateEnversNotAudited()) put(ENVERS + "NotAudited", "");
    constraints();
    lombok();
  }

  /** The annotations of the enabled constraints, for a module using the given persistence package. */
  public static @NotNull List<String> renderConstraints(@NotNull String jpaPrefix, @NotNull List<? extends Constraint> constraints) {
    // entity and attribute stay null here; constraints(list) reads neither of them.
    JavaAttributeAnnotations result = new JavaAttributeAnnotations(jpaPrefix, null, null);
    result.constraints(constraints);
    return new ArrayList<>(result.annotations.values());
  }

  private void constraints() {
    constraints(attribute.getConstraints());
  }

  private void constraints(@NotNull List<? extends Constraint> constraints) {
    for (Constraint constraint : constraints) {
      // Skipped constraints are the disabled ones and those without a name.
      if (!constraint.isEnabled() || StringUtil.isEmpty(constraint.getName())) continue;
      String name = constraint.getName();
      // A constraint is treated as Hibernate's when its simple name is in HIBERNATE_CONSTRAINTS or
      // its model class lives in a package ending in ".hibernate".
      boolean hibernate = HIBERNATE_CONSTRAINTS.contains(name) || constraint.getClass().getPackageName().endsWith(".hibernate");
      Params params = new Params();
      if (constraint instanceof SizeConstraint size) {
        number(params, "min", size.getMin());
        number(params, "max", size.getMax());
      }
      else if (constraint instanceof RangeConstraint range) {
        number(params, "min", range.getMin());
        number(params, "max", range.getMax());
      }
      else if (constraint instanceof MinMaxConstraint minMax) {
        // DecimalMin/DecimalMax take a string value, so 0.5 becomes value = "0.5". Min/Max take a
        // number, so 10 becomes value = 10.
        if (name.startsWith("Decimal")) {
          if (minMax.getValue() != null) params.string("value", String.valueOf(minMax.getValue()));
        }
        else number(params, "value", minMax.getValue());
      }
      else if (constraint instanceof DigitsConstraint digits) {
        // @Digits always gets both integer and fraction; a missing one is written as 0.
        number(params, "integer", digits.getInteger() == null ? 0 : digits.getInteger());
        number(params, "fraction", digits.getFraction() == null ? 0 : digits.getFraction());
      }
      else if (constraint instanceof RegexpConstraint regexp) {
        if (!StringUtil.isEmpty(regexp.getRegexp())) params.string("regexp", regexp.getRegexp());
      }
      else if (constraint instanceof UrlConstraint url) {
        if (!StringUtil.isEmpty(url.getProtocol())) params.string("protocol", url.getProtocol());
        if (!StringUtil.isEmpty(url.getHost())) params.string("host", url.getHost());
        number(params, "port", url.getPort());
      }
      // A separate if rather than an else branch, so these parameters are added whatever branch of
      // the chain above matched.
      if (constraint instanceof LuhnCheckConstraint luhn) {
        number(params, "startIndex", luhn.getStartIndex());
        number(params, "endIndex", luhn.getEndIndex());
        number(params, "checkDigitIndex", luhn.getCheckDigitIndex());
      }
      if (constraint instanceof IgnoreNonDigitConstraint ignore && Boolean.TRUE.equals(ignore.getIgnoreNonDigitCharacters())) {
        params.expression("ignoreNonDigitCharacters", "true");
      }
      if (!StringUtil.isEmpty(constraint.getMessage())) params.string("message", constraint.getMessage());
      // An enabled @NotNull with no parameters renders as
      // "@jakarta.validation.constraints.NotNull".
      put((hibernate ? HIBERNATE_VALIDATOR : validation) + name, params.text());
    }
  }

  private static void number(@NotNull Params params, @NotNull String name, @Nullable Number value) {
    if (value == null) return;
    // Only Longs outside int range get an "L" suffix: 3000000000L stays "3000000000L" while 5L is
    // written "5", which is a valid int literal.
    params.expression(name, value instanceof Long && (value.longValue() > Integer.MAX_VALUE || value.longValue() < Integer.MIN_VALUE)
                            ? value + "L" : String.valueOf(value));
  }

  private void generatedValue() {
    EntityAttribute.GeneratedStrategy strategy = attribute.getGeneratedStrategy();
    if (strategy == null) return;
    String generator = attribute.getGeneratorName();
    Params params = new Params();
    switch (strategy) {
      case AUTO -> {
        // AUTO with no generator name writes a bare @GeneratedValue. With a generator, the
        // strategy is spelled out next to the generator.
        if (!StringUtil.isEmpty(generator)) params.expression("strategy", jpa + "GenerationType.AUTO");
      }
      case UUID -> params.expression("strategy", jpa + "GenerationType.UUID");
      default -> params.expression("strategy", jpa + "GenerationType." + strategy.name());
    }
    boolean sequence = strategy == EntityAttribute.GeneratedStrategy.SEQUENCE;
    boolean table = strategy == EntityAttribute.GeneratedStrategy.TABLE;
    boolean auto = strategy == EntityAttribute.GeneratedStrategy.AUTO;
    // Only SEQUENCE, TABLE and AUTO get a generator parameter. UUID and the other strategies never
    // get one.
    if ((sequence || table || auto) && !StringUtil.isEmpty(generator)) params.string("generator", generator);
    put(jpa + "GeneratedValue", params.text());
    // The generator annotation is written on the attribute only when the model says it belongs
    // there and a generator name exists.
    if ((sequence || table) && attribute.isSequenceGeneratorOnAttribute() && !StringUtil.isEmpty(generator)) {
      Params generatorParams = new Params().string("name", generator);
      String sequenceName = attribute.getSequenceOrTableGeneratorName();
      if (!StringUtil.isEmpty(sequenceName)) generatorParams.string(sequence ? "sequenceName" : "table", sequenceName);
      Integer initialValue = attribute.getInitialValue();
      // An initial value of 1 and an allocation size of 50 are the @SequenceGenerator defaults, so
      // they are left out.
      if (initialValue != null && initialValue != 1) generatorParams.expression("initialValue", String.valueOf(initialValue));
      Integer allocationSize = attribute.getAllocationSize();
      if (allocationSize != null && allocationSize != 50) generatorParams.expression("allocationSize", String.valueOf(allocationSize));
      put(jpa + (sequence ? "SequenceGenerator" : "TableGenerator"), generatorParams.text());
    }
  }

  private void basicColumn() {
    Datatype type = attribute.getType();
    if (attribute.isLob()) put(jpa + "Lob", "");
    if (attribute.getMappingType() == EntityAttribute.MappingType.ENUM) {
      EntityAttribute.EnumType enumType = attribute.getEnumType();
      if (enumType == null) enumType = EntityAttribute.EnumType.getDefault();
      // ORDINAL is the JPA default, so it gives a bare @Enumerated. STRING gives
      // "(jakarta.persistence.EnumType.STRING)".
      put(jpa + "Enumerated", enumType == EntityAttribute.EnumType.ORDINAL ? "" : "(" + jpa + "EnumType." + enumType.name() + ")");
    }
    EntityAttribute.TemporalType temporalType = attribute.getTemporalType();
    // @Temporal is written only for java.util.Date and java.util.Calendar; any other type ignores
    // the temporal type.
    if (temporalType != null && type != null && isLegacyTemporal(type)) {
      put(jpa + "Temporal", "(" + jpa + "TemporalType." + temporalType.name() + ")");
    }
    CustomTypeModel converter = attribute.getConverter();
    if (converter != null && converter.getTypeClassFqn() != null) {
      // an auto-applied converter needs no @Convert
      if (converter instanceof JpaConverterModel) {
        if (!((JpaConverterModel)converter).getAutoApply()) put(jpa + "Convert", "(converter = " + converter.getTypeClassFqn() + ".class)");
      }
      else put(HIBERNATE + "Type", isHibernate6(converter) ? "(" + converter.getTypeClassFqn() + ".class)" : "(type = \"" + converter.getTypeClassFqn() + "\")");
    }
    if (attribute.getJdbcTypeCode() != null) {
      put(HIBERNATE + "JdbcTypeCode", "(" + attribute.getJdbcTypeCode() + ")");
    }
    Params column = new Params();
    String name = columnName();
    if (!StringUtil.isEmpty(name)) column.string("name", name);
    // Parameters are added only when they differ from the @Column defaults (nullable, not unique,
    // insertable, updatable).
    if (attribute.isMandatory()) column.expression("nullable", "false");
    if (attribute.isUnique()) column.expression("unique", "true");
    if (!attribute.isInsertable()) column.expression("insertable", "false");
    if (!attribute.isUpdatable()) column.expression("updatable", "false");
    String length = attribute.getLength();
    // A length of 255 (the JPA default) is left out, as is a length on a non-string type. For
    // example " 100 " on a String becomes length = 100.
    if (!StringUtil.isEmpty(length) && !"255".equals(length.trim()) && type != null && isString(type)) {
      column.expression("length", length.trim());
    }
    Integer precision = attribute.getPrecision();
    // Zero, negative or missing precision and scale are not written.
    if (precision != null && precision > 0) column.expression("precision", String.valueOf(precision));
    Integer scale = attribute.getScale();
    if (scale != null && scale > 0) column.expression("scale", String.valueOf(scale));
    if (!StringUtil.isEmpty(attribute.getColumnDefinition())) column.string("columnDefinition", attribute.getColumnDefinition());
    // An id keeps @Column even with no parameters. Any other attribute with no column parameters
    // gets no @Column.
    if (!column.isEmpty() || attribute.isId()) put(jpa + "Column", column.text());
  }

  /** Hibernate 6's @Type takes the type's class; Hibernate 5's names it: @Type(type = "a.b.MyType"). */
  private static boolean isHibernate6(@NotNull CustomTypeModel converter) {
    PsiClass typeClass = converter.getTypeClass();
    // A type class that can't be resolved is treated as Hibernate 6.
    return typeClass == null || JpaUtils.isHibernate6Project(typeClass.getProject(), ModuleUtilCore.findModuleForPsiElement(typeClass));
  }

  private static boolean isString(@NotNull Datatype type) {
    String fqn = type.getFqn();
    return "java.lang.String".equals(fqn) || "char[]".equals(fqn) || "java.lang.Character[]".equals(fqn);
  }

  private static boolean isLegacyTemporal(@NotNull Datatype type) {
    String fqn = type.getFqn();
    return "java.util.Date".equals(fqn) || "java.util.Calendar".equals(fqn);
  }

  private @Nullable String columnName() {
    String physical = attribute.getColumnPhysical();
    // The physical column name wins over the logical one when set.
    return !StringUtil.isEmpty(physical) ? physical : attribute.getColumn();
  }

  private void association() {
    EntityAttribute.Cardinality cardinality = attribute.getCardinality();
    String mappedBy = attribute.getMappedBy();
    // A non-empty mappedBy makes this the inverse side, which gets no join column or join table
    // below.
    boolean inverse = !StringUtil.isEmpty(mappedBy);
    Params params = new Params();
    // mappedBy is never written on @ManyToOne, even when the model has one.
    if (inverse && cardinality != EntityAttribute.Cardinality.MANY_TO_ONE) params.string("mappedBy", mappedBy);
    cascade(params);
    EntityAttribute.FetchType fetchType = attribute.getFetchType();
    // fetch is written only when it differs from the default for this cardinality.
    if (fetchType != null && fetchType != EntityAttribute.FetchType.getDefault(cardinality)) {
      params.expression("fetch", jpa + "FetchType." + fetchType.name());
    }
    // orphanRemoval is written only for @OneToMany and @OneToOne.
    if (attribute.isOrphanRemoval() && (cardinality == EntityAttribute.Cardinality.ONE_TO_MANY
                                        || cardinality == EntityAttribute.Cardinality.ONE_TO_ONE)) {
      params.expression("orphanRemoval", "true");
    }
    // cardinality is non-null here, since build only calls association when it is set. optional =
    // false applies only to single-valued sides.
    if (attribute.isMandatory() && !cardinality.isMany()) params.expression("optional", "false");
    put(jpa + annotationName(cardinality), params.text());
    if (attribute.getOrderBy() != null && cardinality.isMany()) {
      // An order-by that is set but empty gives a bare @OrderBy. A value gives a quoted parameter,
      // such as @OrderBy("name ASC").
      put(jpa + "OrderBy", StringUtil.isEmpty(attribute.getOrderBy()) ? "" : "(" + quote(attribute.getOrderBy()) + ")");
    }
    if (inverse) return;
    switch (cardinality) {
      case MANY_TO_ONE, ONE_TO_ONE -> {
        Params column = new Params();
        String name = columnName();
        if (!StringUtil.isEmpty(name)) column.string("name", name);
        if (attribute.isMandatory()) column.expression("nullable", "false");
        if (attribute.isUnique()) column.expression("unique", "true");
        // Owning single-valued sides get @JoinColumn only when it has at least one parameter.
        if (!column.isEmpty()) put(jpa + "JoinColumn", column.text());
      }
      case MANY_TO_MANY, ONE_TO_MANY -> joinTable();
    }
  }

  private static @NotNull String annotationName(@NotNull EntityAttribute.Cardinality cardinality) {
    return switch (cardinality) {
      case MANY_TO_ONE -> "ManyToOne";
      case ONE_TO_ONE -> "OneToOne";
      case ONE_TO_MANY -> "OneToMany";
      case MANY_TO_MANY -> "ManyToMany";
      // Any cardinality other than these four throws IllegalArgumentException.
      default -> throw new IllegalArgumentException(cardinality.name());
    };
  }

  private void cascade(@NotNull Params params) {
    Collection<EntityAttribute.CascadeType> cascadeTypes = attribute.getCascadeTypes();
    if (cascadeTypes == null || cascadeTypes.isEmpty()) return;
    List<String> values = new ArrayList<>();
    for (EntityAttribute.CascadeType cascadeType : cascadeTypes) values.add(jpa + "CascadeType." + cascadeType.name());
    // A single cascade type is written bare; two or more are wrapped in braces, e.g.
    // {jakarta.persistence.CascadeType.PERSIST, jakarta.persistence.CascadeType.MERGE}.
    params.expression("cascade", values.size() == 1 ? values.get(0) : "{" + String.join(", ", values) + "}");
  }

  /** The parameters of @ElementCollection: only an eager fetch differs from the default. */
  private @NotNull String fetchParams() {
    return attribute.getFetchType() == EntityAttribute.FetchType.EAGER ? "(fetch = " + jpa + "FetchType.EAGER)" : "";
  }

  private void joinTable() {
    JoinTable joinTable = attribute.getJoinTable();
    // A missing join table, the NULL_ANNOTATION placeholder or a table without a name all give no
    // @JoinTable.
    if (joinTable == null || joinTable == JoinTable.NULL_ANNOTATION || StringUtil.isEmpty(joinTable.getName())) return;
    Params params = new Params().string("name", joinTable.getName());
    List<String> joinColumns = new ArrayList<>();
    List<String> inverseJoinColumns = new ArrayList<>();
    for (JoinColumn column : joinTable.getJoinColumns()) joinColumn(column, joinColumns);
    for (JoinColumn column : joinTable.getInverseJoinColumns()) joinColumn(column, inverseJoinColumns);
    if (!joinColumns.isEmpty()) params.expression("joinColumns", array(joinColumns));
    if (!inverseJoinColumns.isEmpty()) params.expression("inverseJoinColumns", array(inverseJoinColumns));
    put(jpa + "JoinTable", params.text());
  }

  private void joinColumn(@NotNull JoinColumn column, @NotNull List<String> texts) {
    // Join columns without a name are dropped; referencedColumnName is added only when set.
    if (StringUtil.isEmpty(column.getName())) return;
    Params params = new Params().string("name", column.getName());
    if (!StringUtil.isEmpty(column.getReferencedColumnName())) params.string("referencedColumnName", column.getReferencedColumnName());
    // Nested annotations carry their own "@" and qualified name, since they are written inside
    // another annotation's parameter.
    texts.add("@" + jpa + "JoinColumn" + params.text());
  }

  private void collectionTable() {
    String table = attribute.getCollectionTable();
    // Without a table name, no @CollectionTable is written, and its join columns are not written
    // either.
    if (StringUtil.isEmpty(table)) return;
    Params params = new Params().string("name", table);
    List<String> joinColumns = new ArrayList<>();
    for (JoinColumn column : attribute.getCollectionTableJoinColumns()) joinColumn(column, joinColumns);
    if (!joinColumns.isEmpty()) params.expression("joinColumns", array(joinColumns));
    put(jpa + "CollectionTable", params.text());
  }

  private void attributeOverrides() {
    Collection<AttributeOverride> overrides = attribute.getAttributeOverrides();
    if (overrides == null || overrides.isEmpty()) return;
    List<String> texts = new ArrayList<>();
    for (AttributeOverride override : overrides) {
      // Overrides missing either the attribute name or the column name are skipped.
      if (StringUtil.isEmpty(override.getName()) || StringUtil.isEmpty(override.getColumn())) continue;
      texts.add("@" + jpa + "AttributeOverride(name = " + quote(override.getName()) + ", column = @" + jpa
                + "Column(name = " + quote(override.getColumn()) + "))");
    }
    if (texts.isEmpty()) return;
    // A single override is written as @AttributeOverride on its own. Its text already starts with
    // "@", so it is stored directly instead of through put, which would add another "@".
    if (texts.size() == 1) annotations.put(jpa + "AttributeOverride", texts.get(0));
    else put(jpa + "AttributeOverrides", "({" + String.join(", ", texts) + "})");
  }

  private void lombok() {
    // With onlyExplicitlyIncluded, included attributes get @ToString.Include. With a plain
    // @ToString, attributes that are not included get @ToString.Exclude.
    if (entity.isLombokToString() || entity.isLombokOnlyExplicitlyIncluded()) {
      if (entity.isLombokOnlyExplicitlyIncluded()) {
        if (attribute.isLombokToStringInclude()) put("lombok.ToString.Include", "");
      }
      else if (!attribute.isLombokToStringInclude()) put("lombok.ToString.Exclude", "");
    }
    // Field-level @Getter/@Setter are written only when the entity does not already have them at
    // class level.
    if (attribute.isLombokGetter() && !entity.isLombokGetter()) put("lombok.Getter", "");
    if (attribute.isLombokSetter() && !entity.isLombokSetter()) put("lombok.Setter", "");
  }

  private void put(@NotNull String fqn, @NotNull String parameters) {
    // The stored value is the whole annotation text, e.g. "@jakarta.persistence.Id" for an empty
    // parameter string.
    annotations.put(fqn, "@" + fqn + parameters);
  }

  private static @NotNull String array(@NotNull List<String> values) {
    // Annotation arrays with one element need no braces, so a single value is returned as is.
    return values.size() == 1 ? values.get(0) : "{" + String.join(", ", values) + "}";
  }

  static @NotNull String quote(@NotNull String value) {
    // Backslashes are escaped before quotes, otherwise the backslash added for a quote would be
    // doubled. a"b becomes "a\"b".
    return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  /** Named annotation parameters, rendered as "(a = x, b = y)" or "" when there are none. */
  static final class Params {
    /**
     * Parameters are kept in the order they are added, which is the order they are written.
     */
    private final List<String> parts = new ArrayList<>();

    Params string(@NotNull String name, @NotNull String value) {
      // The value is quoted and escaped as a Java string literal.
      parts.add(name + " = " + quote(value));
      return this;
    }

    Params expression(@NotNull String name, @NotNull String value) {
      // The value is taken as source text unchanged, for enum constants, numbers, booleans, class
      // literals and nested annotations.
      parts.add(name + " = " + value);
      return this;
    }

    boolean isEmpty() {
      return parts.isEmpty();
    }

    String text() {
      // With parts ["name = \"t\"", "unique = true"] this returns (name = "t", unique = true).
      return parts.isEmpty() ? "" : "(" + String.join(", ", parts) + ")";
    }
  }
}
