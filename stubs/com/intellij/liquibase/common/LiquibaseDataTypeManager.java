// Stand-in for the Liquibase plug-in's LiquibaseDataTypeManager: the column types Liquibase knows (liquibase-core's
// data type registry).
package com.intellij.liquibase.common;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ServiceLoader;

import liquibase.datatype.LiquibaseDataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiquibaseDataTypeManager {
  private static final LiquibaseDataTypeManager INSTANCE = new LiquibaseDataTypeManager();

  public static @NotNull LiquibaseDataTypeManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public @NotNull Collection<String> getAllDbTargetTypes(@Nullable DbType dbType) {
    List<String> types = ServiceLoader.load(LiquibaseDataType.class, LiquibaseDataType.class.getClassLoader()).stream()
      .map(provider -> provider.get().getName().toUpperCase(Locale.ROOT)).distinct().sorted().toList();
    return types;
  }
}
