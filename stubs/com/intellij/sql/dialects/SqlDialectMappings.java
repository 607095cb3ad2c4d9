// Stand-in for the SQL plug-in's SqlDialectMappings: the dialect chosen for each SQL file of a project.
package com.intellij.sql.dialects;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class SqlDialectMappings {
  private final Map<VirtualFile, SqlLanguageDialect> mappings = new ConcurrentHashMap<>();

  public @Nullable SqlLanguageDialect getMapping(@Nullable VirtualFile file) {
    return file == null ? null : mappings.get(file);
  }

  public void setMapping(@NotNull VirtualFile file, @NotNull SqlLanguageDialect dialect) {
    mappings.put(file, dialect);
  }
}
