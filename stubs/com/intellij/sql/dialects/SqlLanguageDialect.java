// Stand-in for the SQL plug-in's SqlLanguageDialect: the language of SQL files of one database's dialect.
package com.intellij.sql.dialects;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public abstract class SqlLanguageDialect extends Language {
  protected SqlLanguageDialect(@NotNull String id) {
    super(id);
  }
}
