// Stand-in for the SQL plug-in's SqlFile: a .sql file, kept as text, whose dialect is the one chosen for it in
// SqlDialectMappings (none: generic SQL).
package com.intellij.sql.psi;

import com.intellij.host.psi.PlainTextFile;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlFile extends PlainTextFile {
  public SqlFile(@NotNull Project project, @NotNull VirtualFile file) {
    super(project, file, PlainTextLanguage.INSTANCE);
  }

  public @Nullable SqlLanguageDialect getSqlLanguage() {
    return getProject().getService(SqlDialectMappings.class).getMapping(getVirtualFile());
  }
}
