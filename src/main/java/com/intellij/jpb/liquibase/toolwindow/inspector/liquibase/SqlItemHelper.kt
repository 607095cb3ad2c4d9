/*
 * Finds the Liquibase data type for the column named in a table-and-column dialog. It looks up the
 * entity mapped to the dialog's table and matches the column through the project's physical naming
 * strategy. It then converts the generator's Java type for that column. A missing entity, an
 * unmatched column or any exception during conversion gives null.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.liquibase

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.JpaLiquibaseGenerationContext
import com.intellij.openapi.project.Project
import liquibase.structure.core.DataType

internal fun HasTableAndColumnDialog.getLiquibaseDbType(project: Project, dbType: DbType): DataType? {
  val entity = findEntityByTableName(tableField) ?: return null
  val columns = JpabGeneratorManager.getInstance(project).getTableAttributes(entity, dbType)
  val namingStrategy = PhysicalNamingStrategy.getInstance(project)
  // The typed column text is trimmed before comparison, and the first matching attribute wins.
  val column = columns.firstOrNull { namingStrategy.compareColumn(it.column, columnField.text.trim())} ?: return null

  val ctx = JpaLiquibaseGenerationContext(
    project, dbType, emptyList()
  )
  val generator = ctx.getGenerator(dbType)
  return try {
    // The generation context is built with an empty list for this one lookup only.
    generator.getJavaType(entity, column).toLiquibaseDataType(ctx)
  } catch (ex: Exception) {
    null
  }
}
