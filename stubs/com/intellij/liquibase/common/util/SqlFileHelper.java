// Stand-in for the Liquibase plug-in's SqlFileHelper: the database type an SQL file is written for, told by the
// application service that implements it.
package com.intellij.liquibase.common.util;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqlFileHelper {
  static @Nullable SqlFileHelper getInstance() {
    return ApplicationManager.getApplication().getService(SqlFileHelper.class);
  }

  @Nullable DbType getDbType(@NotNull PsiFile sqlFile);
}
