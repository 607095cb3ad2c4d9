// Stand-in for the Liquibase plug-in's JpaLiquibaseGenerationContext: what changelog generation from JPA entities
// knows for one database type; its generator gives the column type of an entity attribute, as Liquibase names it.
package com.intellij.liquibase.common;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;

import liquibase.structure.core.DataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaLiquibaseGenerationContext {
  private static final Map<String, String> TYPES = Map.ofEntries(
    Map.entry("java.lang.String", "VARCHAR(255)"), Map.entry("java.lang.Long", "BIGINT"), Map.entry("long", "BIGINT"),
    Map.entry("java.lang.Integer", "INT"), Map.entry("int", "INT"), Map.entry("java.lang.Short", "SMALLINT"),
    Map.entry("short", "SMALLINT"), Map.entry("java.lang.Boolean", "BOOLEAN"), Map.entry("boolean", "BOOLEAN"),
    Map.entry("java.lang.Double", "DOUBLE"), Map.entry("double", "DOUBLE"), Map.entry("java.lang.Float", "FLOAT"),
    Map.entry("float", "FLOAT"), Map.entry("java.math.BigDecimal", "DECIMAL(19, 2)"), Map.entry("java.util.UUID", "UUID"),
    Map.entry("java.time.LocalDate", "DATE"), Map.entry("java.time.LocalDateTime", "DATETIME"),
    Map.entry("java.time.Instant", "DATETIME"), Map.entry("java.time.LocalTime", "TIME"));

  private final Project project;
  private final DbType dbType;

  public JpaLiquibaseGenerationContext(@NotNull Project project, @Nullable DbType dbType, @NotNull List<Entity> entities) {
    this.project = project;
    this.dbType = dbType;
  }

  public @NotNull Generator getGenerator(@Nullable DbType dbType) {
    return new Generator();
  }

  public static final class Generator {
    /** The Java type of the attribute's column (an enum as a string). */
    public @NotNull JavaType getJavaType(@NotNull Entity entity, @NotNull EntityAttribute attribute) {
      Datatype type = attribute.getType();
      return new JavaType(attribute.isEnum() || type == null ? "java.lang.String" : type.getFqn(), attribute.getLength());
    }
  }

  public static final class JavaType {
    private final String fqn;
    private final String length;

    JavaType(@NotNull String fqn, @Nullable String length) {
      this.fqn = fqn;
      this.length = length;
    }

    public @NotNull DataType toLiquibaseDataType(@NotNull JpaLiquibaseGenerationContext context) {
      String type = TYPES.getOrDefault(fqn, "VARCHAR(255)");
      if (type.startsWith("VARCHAR") && length != null && !length.isBlank()) type = "VARCHAR(" + length.trim() + ")";
      return new DataType(type);
    }
  }
}
