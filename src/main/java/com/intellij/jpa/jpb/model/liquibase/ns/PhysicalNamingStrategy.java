package com.intellij.jpa.jpb.model.liquibase.ns;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.Locale;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the logical names of entities, attributes and sequences into the physical names of the
 * database, as a Spring Boot application does by default: camelCase becomes snake_case and the
 * name is lower-cased ("OrderLine" gives "order_line", "createdAt" gives "created_at"). Names in
 * quotes or back-ticks are taken as they are. A dotted name ("sales.OrderLine") is converted part
 * by part.
 */
@Service(Service.Level.PROJECT)
public final class PhysicalNamingStrategy {

  public PhysicalNamingStrategy(@NotNull Project project) {
  }

  public static PhysicalNamingStrategy getInstance(@NotNull Project project) {
    return project.getService(PhysicalNamingStrategy.class);
  }

  @Contract("null -> null; !null -> !null")
  public @Nullable String toTableName(@Nullable String name) {
    return toPhysicalName(name);
  }

  @Contract("null -> null; !null -> !null")
  public @Nullable String toColumnName(@Nullable String name) {
    return toPhysicalName(name);
  }

  @Contract("null -> null; !null -> !null")
  public @Nullable String toSequenceName(@Nullable String name) {
    return toPhysicalName(name);
  }

  /**
   * Whether two names denote the same column once both are physical names; databases compare
   * unquoted names without regard to case.
   */
  public boolean compareColumn(@Nullable String column, @Nullable String other) {
    if (column == null || other == null) return false;
    return unquote(toColumnName(column)).equalsIgnoreCase(unquote(toColumnName(other)));
  }

  private static String toPhysicalName(String name) {
    if (name == null || name.isEmpty()) return name;
    if (name.indexOf('.') < 0) return toPhysicalPart(name);
    StringBuilder result = new StringBuilder();
    for (String part : name.split("\\.", -1)) {
      if (result.length() > 0) result.append('.');
      result.append(toPhysicalPart(part));
    }
    return result.toString();
  }

  private static String toPhysicalPart(String name) {
    if (isQuoted(name)) return name;
    StringBuilder builder = new StringBuilder(name);
    for (int i = 1; i < builder.length() - 1; i++) {
      if (isUnderscoreRequired(builder.charAt(i - 1), builder.charAt(i), builder.charAt(i + 1))) {
        builder.insert(i++, '_');
      }
    }
    return builder.toString().toLowerCase(Locale.ROOT);
  }

  private static boolean isUnderscoreRequired(char before, char current, char after) {
    return Character.isLowerCase(before) && Character.isUpperCase(current) && Character.isLowerCase(after);
  }

  private static boolean isQuoted(String name) {
    if (name.length() < 2) return false;
    char first = name.charAt(0);
    char last = name.charAt(name.length() - 1);
    return first == '"' && last == '"' || first == '`' && last == '`' || first == '[' && last == ']';
  }

  private static String unquote(String name) {
    return isQuoted(name) ? name.substring(1, name.length() - 1) : name;
  }
}
