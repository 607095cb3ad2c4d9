/*
 * Maps the SQL dialect of a PSI file to a DbType, giving null for anything that is not an SqlFile
 * and for dialects outside the listed mapping.
 */
package com.intellij.jpb.database

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.liquibase.common.util.SqlFileHelper
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.db2.Db2DialectBase
import com.intellij.sql.dialects.h2.H2Dialect
import com.intellij.sql.dialects.hsql.HsqlDialect
import com.intellij.sql.dialects.maria.MariaDialect
import com.intellij.sql.dialects.mssql.MsDialect
import com.intellij.sql.dialects.mysql.MysqlDialectBase
import com.intellij.sql.dialects.oracle.OraDialect
import com.intellij.sql.dialects.postgres.PgDialect
import com.intellij.sql.psi.SqlFile

class SqlFileHelperImpl : SqlFileHelper {
    override fun getDbType(sqlFile: PsiFile): DbType? {
        if (sqlFile !is SqlFile) {
            return null
        }

        val sqlLanguage = sqlFile.sqlLanguage

        // Branches are tested top to bottom and the first match wins, so if a dialect object is an
        // instance of more than one listed class, the earliest branch decides. For example,
        // MariaDialect and H2Dialect are tested before MysqlDialectBase.
        return when {
            sqlLanguage is MariaDialect -> DbType.MARIA
            sqlLanguage is H2Dialect -> DbType.H2
            sqlLanguage is MysqlDialectBase -> DbType.MYSQL
            sqlLanguage is PgDialect -> DbType.POSTGRES
            sqlLanguage is MsDialect -> DbType.MSSQL
            sqlLanguage is OraDialect -> DbType.ORACLE
            sqlLanguage is Db2DialectBase -> DbType.DB2
            sqlLanguage is HsqlDialect -> DbType.HSQL
            else -> null
        }
    }


}
