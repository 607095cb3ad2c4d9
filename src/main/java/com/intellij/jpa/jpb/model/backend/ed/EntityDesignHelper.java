package com.intellij.jpa.jpb.model.backend.ed;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.ed.AttrColumnInfo;
import com.intellij.jpa.jpb.model.model.AttributeOverride;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.Index;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * The design rules of entities: which attribute is the other side of a relationship (inverse / mappedBy
 * attributes, the cardinality the other side must have), the inheritance hierarchy (root, persistent parent,
 * persistent children), and the default names of tables, columns, join tables, join columns, indexes and
 * constraints.
 * <p>
 * Names come in two forms: the logical name JPA derives by default (attribute name, {@code customer_id} for a
 * join column), "without underscore", and the physical name the default naming converter makes of it
 * ({@code firstName} becomes {@code first_name}).
 */
@Service(Service.Level.PROJECT)
public final class EntityDesignHelper {
  private static final int MAX_NAME_LENGTH = 63;

  private final Project project;

  public EntityDesignHelper(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull EntityDesignHelper getInstance(@NotNull Project project) {
    return project.getService(EntityDesignHelper.class);
  }

  // ---- relationships ----

  /**
   * The cardinality an attribute on the other side of a relationship has: many-to-one for one-to-many and the
   * reverse; one-to-one and many-to-many stay as they are.
   */
  public static @Nullable EntityAttribute.Cardinality getCardinalityForMappedBy(@Nullable EntityAttribute.Cardinality cardinality) {
    if (cardinality == null) return null;
    return switch (cardinality) {
      case ONE_TO_MANY -> EntityAttribute.Cardinality.MANY_TO_ONE;
      case MANY_TO_ONE -> EntityAttribute.Cardinality.ONE_TO_MANY;
      case ONE_TO_ONE -> EntityAttribute.Cardinality.ONE_TO_ONE;
      case MANY_TO_MANY -> EntityAttribute.Cardinality.MANY_TO_MANY;
      default -> null;
    };
  }

  /**
   * The attribute of {@code related} that is the inverse side of {@code entity}'s attribute {@code attributeName}:
   * it refers back to {@code entity} and is mapped by that attribute. Null when there is none.
   */
  public static @Nullable EntityAttribute getInverseAttribute(@NotNull Entity related, @NotNull Entity entity, @Nullable String attributeName) {
    if (attributeName == null) return null;
    for (EntityAttribute attribute : related.getAllAttributes()) {
      if (refersTo(attribute, entity) && attributeName.equals(attribute.getMappedBy())) return attribute;
    }
    return null;
  }

  /**
   * Names of the attributes of {@code related} that may map {@code thisEntity}'s attribute: they refer to
   * {@code thisEntity}, have the given cardinality, own the relationship (are not themselves mapped by another
   * attribute) and are not {@code excludedName}.
   */
  public static @NotNull List<String> getMappedByAttributes(@NotNull Entity thisEntity,
                                                            @NotNull Entity related,
                                                            @Nullable String excludedName,
                                                            @Nullable EntityAttribute.Cardinality cardinality) {
    List<String> result = new ArrayList<>();
    for (EntityAttribute attribute : related.getAllAttributes()) {
      if (!refersTo(attribute, thisEntity)) continue;
      if (cardinality != null && attribute.getCardinality() != cardinality) continue;
      if (!StringUtil.isEmpty(attribute.getMappedBy())) continue;
      if (attribute.getName() == null || attribute.getName().equals(excludedName)) continue;
      result.add(attribute.getName());
    }
    return result;
  }

  public static @Nullable EntityAttribute getRelatedAttr(@NotNull Entity entity,
                                                         @NotNull EntityAttribute attribute,
                                                         @Nullable EntityAttribute.Cardinality cardinality) {
    return getRelatedAttr(entity, attribute, cardinality, false);
  }

  /**
   * The attribute on the other side of {@code entity}'s association {@code attribute}: an attribute of the
   * attribute's target entity that refers back to {@code entity} with the given cardinality. One that is linked
   * through mappedBy (either way) wins; unless {@code linkedOnly}, the first one that merely refers back is
   * taken otherwise.
   */
  public static @Nullable EntityAttribute getRelatedAttr(@NotNull Entity entity,
                                                         @NotNull EntityAttribute attribute,
                                                         @Nullable EntityAttribute.Cardinality cardinality,
                                                         boolean linkedOnly) {
    if (!(attribute.getType() instanceof Entity related)) return null;
    EntityAttribute candidate = null;
    for (EntityAttribute other : related.getAllAttributes()) {
      if (!refersTo(other, entity)) continue;
      if (cardinality != null && other.getCardinality() != cardinality) continue;
      if (related == entity || Objects.equals(related.getFqn(), entity.getFqn())) {
        if (Objects.equals(other.getName(), attribute.getName())) continue;
      }
      boolean linked = Objects.equals(other.getMappedBy(), attribute.getName())
                       || (other.getName() != null && other.getName().equals(attribute.getMappedBy()));
      if (linked) return other;
      if (candidate == null) candidate = other;
    }
    return linkedOnly ? null : candidate;
  }

  private static boolean refersTo(@NotNull EntityAttribute attribute, @NotNull Entity entity) {
    Datatype type = attribute.getType();
    return type instanceof Entity && Objects.equals(type.getFqn(), entity.getFqn());
  }

  // ---- hierarchy ----

  /**
   * The top of the entity's persistent hierarchy: the topmost of the entity and its ancestors that is a
   * persistent entity. For a class with no persistent class in its chain, the topmost mapped superclass above
   * it, or null when it has no parent.
   */
  public static @Nullable Entity getHierarchyRoot(@Nullable Entity entity) {
    if (entity == null) return null;
    Entity root = null;
    Entity top = entity;
    Set<String> seen = new LinkedHashSet<>();
    for (Entity current = entity; current != null && seen.add(String.valueOf(current.getFqn())); current = current.getParent()) {
      if (current.isPersistentEntity()) root = current;
      top = current;
    }
    if (root != null) return root;
    return top != entity ? top : null;
  }

  /**
   * The closest ancestor of the entity that is a persistent entity, or null.
   */
  public static @Nullable Entity getPersistentParent(@Nullable Entity entity) {
    if (entity == null) return null;
    Set<String> seen = new LinkedHashSet<>();
    seen.add(String.valueOf(entity.getFqn()));
    for (Entity current = entity.getParent(); current != null && seen.add(String.valueOf(current.getFqn())); current = current.getParent()) {
      if (current.isPersistentEntity()) return current;
    }
    return null;
  }

  /**
   * Whether some entity of the project has this entity as its persistent parent.
   */
  public static boolean existPersistentChild(@NotNull Entity entity, @NotNull Project project) {
    for (Entity candidate : EntitySearch.getInstance(project).getProjectWrapEntities()) {
      Entity parent = getPersistentParent(candidate);
      if (parent != null && Objects.equals(parent.getFqn(), entity.getFqn())) return true;
    }
    return false;
  }

  /**
   * The logical name of the table the entity's rows live in: a single-table subclass shares its root's table;
   * otherwise the declared table, or the class name (JPA's default).
   */
  public static @Nullable String getTableName(@Nullable Entity entity) {
    if (entity == null) return null;
    Entity root = getHierarchyRoot(entity);
    if (root != null && root != entity && root.isPersistentEntity()
        && (root.getInheritanceType() == null || root.getInheritanceType() == Entity.InheritanceType.SINGLE_TABLE)) {
      entity = root;
    }
    String table = entity.getTable();
    return StringUtil.isEmpty(table) ? entity.getClassName() : table;
  }

  /**
   * Renames a column in the entity's indexes and unique constraints.
   */
  public static void updateColumnInIndex(@NotNull String previousColumn, @Nullable String column, @NotNull EntityModel entity) {
    List<Index> indexes = new ArrayList<>(entity.getIndexes());
    indexes.addAll(entity.getUniqueConstraints());
    for (Index index : indexes) {
      Set<String> columns = index.getAttributes();
      if (!columns.contains(previousColumn)) continue;
      List<String> renamed = new ArrayList<>();
      for (String name : columns) {
        if (!previousColumn.equals(name)) renamed.add(name);
        else if (!StringUtil.isEmpty(column)) renamed.add(column);
      }
      columns.clear();
      columns.addAll(renamed);
    }
  }

  /**
   * Marks a new class model so that its class is created with equals() and hashCode() (an embeddable id class
   * needs them).
   */
  public static void addEqualsAndHasCodeMethods(@NotNull EntityModel entity) {
    entity.setHasEqualsAndHashCode(true);
  }

  // ---- embedded attributes ----

  /**
   * An attribute reached through embedded attributes, with the column it ends up in after the attribute
   * overrides on the way.
   */
  public static final class AttributeOverrideStore {
    private final EntityAttribute attribute;
    private final List<EntityAttribute> path;
    private final String column;

    public AttributeOverrideStore(@NotNull EntityAttribute attribute, @NotNull List<EntityAttribute> path, @Nullable String column) {
      this.attribute = attribute;
      this.path = List.copyOf(path);
      this.column = column;
    }

    /** The attribute of the embeddable class. */
    public @NotNull EntityAttribute getAttribute() {
      return attribute;
    }

    /** The embedded attributes leading to it, outermost first. */
    public @NotNull List<EntityAttribute> getPath() {
      return path;
    }

    /** The dotted path of attribute names, as attribute overrides name it ("address.city"). */
    public @NotNull String getPathName() {
      StringBuilder name = new StringBuilder();
      for (EntityAttribute step : path.subList(1, path.size())) name.append(step.getName()).append('.');
      return name.append(attribute.getName()).toString();
    }

    /** The column after overrides. */
    public @Nullable String getColumn() {
      return column;
    }
  }

  /**
   * Every column the entity's embedded attributes bring in, keyed by column name.
   */
  public @NotNull Map<String, AttributeOverrideStore> fetchEmbeddedAttributes(@NotNull Entity entity) {
    Map<String, AttributeOverrideStore> result = new LinkedHashMap<>();
    for (EntityAttribute attribute : entity.getAllAttributes()) {
      if (attribute.isEmbedded() && !attribute.isTransient()) {
        result.putAll(resolveEmbeddedAttributes(attribute, new LinkedList<>()));
      }
    }
    return result;
  }

  /**
   * The columns an embedded attribute expands to, keyed by column, in declaration order. Nested embeddables are
   * expanded; attribute overrides of the attribute (and of the embedded attributes in {@code path} above it)
   * rename the columns.
   */
  public @NotNull Map<String, AttributeOverrideStore> resolveEmbeddedAttributes(@NotNull EntityAttribute attribute,
                                                                               @NotNull LinkedList<EntityAttribute> path) {
    Map<String, AttributeOverrideStore> result = new LinkedHashMap<>();
    if (!(attribute.getType() instanceof Entity embeddable) || path.contains(attribute)) return result;
    path.addLast(attribute);
    try {
      for (EntityAttribute inner : embeddable.getAllAttributes()) {
        if (inner.isTransient()) continue;
        if (inner.isEmbedded()) {
          result.putAll(resolveEmbeddedAttributes(inner, path));
          continue;
        }
        List<EntityAttribute> innerPath = new ArrayList<>(path);
        String column = overriddenColumn(innerPath, inner);
        if (column == null) column = inner.getColumn();
        if (column == null) column = generateAttributeColumnName(inner);
        if (column != null) result.put(column, new AttributeOverrideStore(inner, innerPath, column));
      }
    }
    finally {
      path.removeLast();
    }
    return result;
  }

  private static @Nullable String overriddenColumn(@NotNull List<EntityAttribute> path, @NotNull EntityAttribute inner) {
    // The outermost override wins, as in JPA. Each override names the attribute relative to its embedded attribute.
    for (int i = 0; i < path.size(); i++) {
      StringBuilder relative = new StringBuilder();
      for (EntityAttribute step : path.subList(i + 1, path.size())) relative.append(step.getName()).append('.');
      relative.append(inner.getName());
      Collection<AttributeOverride> overrides = path.get(i).getAttributeOverrides();
      if (overrides == null) continue;
      for (AttributeOverride override : overrides) {
        if (relative.toString().equals(override.getName()) && !StringUtil.isEmpty(override.getColumn())) return override.getColumn();
      }
    }
    return null;
  }

  // ---- names ----

  /** The converter from logical to physical names: camel case to lower snake case. */
  public @NotNull UnaryOperator<String> creteDefaultAttrColumnConverter() {
    return EntityDesignHelper::toSnakeCase;
  }

  /** The physical column name of an attribute, from its own name, mapping, cardinality, type and ownership. */
  public @Nullable String generateAttributeColumnName(@NotNull EntityAttribute attribute) {
    return generateAttributeColumnName(attribute.getName(), attribute.getMappingType(), attribute.getCardinality(),
                                       attribute.getType(), attribute.isOwner());
  }

  public @Nullable String generateAttributeColumnName(@Nullable String name,
                                                      @Nullable EntityAttribute.MappingType mappingType,
                                                      @Nullable EntityAttribute.Cardinality cardinality,
                                                      @Nullable Datatype type,
                                                      boolean isOwner) {
    return generateAttributeColumnName(new AttrColumnInfo(name, mappingType, cardinality, type, isOwner)
                                         .withConverter(creteDefaultAttrColumnConverter()));
  }

  /**
   * The column name for the given attribute facts, passed through the info's converter: a basic, enum or
   * element-collection attribute maps to a column named after it; a single-valued association that owns the
   * relationship maps to a join column {@code <attribute>_<target id column>}; other associations and embedded
   * attributes have no column of their own (null).
   */
  public @Nullable String generateAttributeColumnName(@NotNull AttrColumnInfo info) {
    String logical = logicalColumnName(info);
    if (logical == null) return null;
    String physical = info.getConverter().apply(logical);
    return truncate(physical);
  }

  /**
   * The logical column name JPA would derive for the attribute (no camel-case conversion).
   */
  public @Nullable String generateAttributeColumnNameWithoutUnderscore(@Nullable String name,
                                                                      @Nullable EntityAttribute.MappingType mappingType,
                                                                      @Nullable EntityAttribute.Cardinality cardinality,
                                                                      @Nullable Datatype type,
                                                                      boolean isOwner) {
    return logicalColumnName(new AttrColumnInfo(name, mappingType, cardinality, type, isOwner));
  }

  private static @Nullable String logicalColumnName(@NotNull AttrColumnInfo info) {
    String name = info.getName();
    if (StringUtil.isEmpty(name)) return null;
    EntityAttribute.MappingType mappingType = info.getMappingType();
    if (mappingType == EntityAttribute.MappingType.EMBEDDED) return null;
    if (mappingType == EntityAttribute.MappingType.ASSOCIATION || info.getCardinality() != null && mappingType == null) {
      EntityAttribute.Cardinality cardinality = info.getCardinality();
      if (cardinality == null) return null;
      boolean joinColumn = cardinality == EntityAttribute.Cardinality.MANY_TO_ONE
                           || cardinality == EntityAttribute.Cardinality.ONE_TO_ONE && info.isOwner();
      if (!joinColumn) return null;
      return name + "_" + idColumnOf(info.getType());
    }
    return name;
  }

  private static @NotNull String idColumnOf(@Nullable Datatype type) {
    if (type instanceof Entity entity) {
      EntityAttribute id = entity.getIdAttributeOrNull();
      if (id != null) {
        if (!StringUtil.isEmpty(id.getColumn())) return id.getColumn();
        if (!StringUtil.isEmpty(id.getName())) return id.getName();
      }
    }
    return "id";
  }

  /** The physical table name for a class name ({@code OrderItem} gives {@code order_item}). */
  public @NotNull String generateTableName(@NotNull String className) {
    return truncate(toSnakeCase(className));
  }

  /** The join table of a many-to-many attribute: {@code <table>_<attribute>}. */
  public @NotNull String generateJoinTableName(@Nullable String table, @Nullable String attributeName) {
    String owner = StringUtil.isEmpty(table) ? "" : toSnakeCase(table) + "_";
    return truncate(owner + toSnakeCase(StringUtil.notNullize(attributeName)));
  }

  /**
   * The join column of a join table that refers to the owning entity: {@code <entity>_<id column>}, plus
   * {@code suffix} (used to tell the two columns of a self-reference apart).
   */
  public @NotNull String generateJoinColumnName(@NotNull Entity entity, @Nullable String suffix) {
    String name = toSnakeCase(StringUtil.notNullize(entity.getClassName())) + "_" + toSnakeCase(idColumnOf(entity));
    return truncate(name + StringUtil.notNullize(suffix).trim());
  }

  /**
   * The join column of a join table that refers to the attribute's target: {@code <attribute>_<target id column>},
   * plus {@code suffix}.
   */
  public @NotNull String generateInverseJoinColumnName(@NotNull EntityAttribute attribute, @Nullable String suffix) {
    String name = toSnakeCase(StringUtil.notNullize(attribute.getName())) + "_" + toSnakeCase(idColumnOf(attribute.getType()));
    return truncate(name + StringUtil.notNullize(suffix).trim());
  }

  /** An index name: {@code idx_<table>_<columns>}, or {@code uc_...} for a unique index. */
  public @NotNull String generateIndexName(@NotNull Entity entity, @NotNull Collection<String> columns, boolean unique) {
    return keyName(unique ? "uc_" : "idx_", entity, columns);
  }

  /** A unique constraint name: {@code uc_<table>_<columns>}. */
  public @NotNull String generateConstraintName(@NotNull Entity entity, @NotNull Collection<String> columns) {
    return keyName("uc_", entity, columns);
  }

  private @NotNull String keyName(@NotNull String prefix, @NotNull Entity entity, @NotNull Collection<String> columns) {
    StringBuilder name = new StringBuilder(prefix);
    String table = getTableName(entity);
    name.append(toSnakeCase(StringUtil.notNullize(table)));
    for (String column : columns) name.append('_').append(toSnakeCase(column));
    return truncate(name.toString());
  }

  private static @NotNull String truncate(@NotNull String name) {
    return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
  }

  /** {@code firstName} and {@code FirstName} give {@code first_name}; dots become underscores. */
  static @NotNull String toSnakeCase(@NotNull String name) {
    StringBuilder result = new StringBuilder();
    char[] chars = name.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      if (c == '.' || c == '-' || c == ' ') {
        result.append('_');
        continue;
      }
      if (Character.isUpperCase(c) && i > 0) {
        char previous = chars[i - 1];
        boolean nextLower = i + 1 < chars.length && Character.isLowerCase(chars[i + 1]);
        if (Character.isLowerCase(previous) || Character.isDigit(previous) || Character.isUpperCase(previous) && nextLower) {
          if (result.length() > 0 && result.charAt(result.length() - 1) != '_') result.append('_');
        }
      }
      result.append(Character.toLowerCase(c));
    }
    return result.toString().toLowerCase(Locale.ROOT);
  }
}
