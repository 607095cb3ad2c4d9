/*
 * Lists the project's data stores from two sources: the user-configured ones kept in
 * JpbDataSourceConfig, and ones detected from configuration files. Detection runs inside
 * EntityUtil.ra and walks every file configFiles collects under the content source roots. It keeps
 * the .properties files the Spring configuration recognizes and parses them with
 * java.util.Properties. Each file that sets spring.datasource.url becomes a CustomDataStore.
 * dbTypeOf picks the database, from the URL prefix first and then from spring.jpa.database.
 */
package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.jpa.jpb.model.backend.props.SpringPropertiesConfiguration
import com.intellij.jpa.jpb.model.config.JpbDataSourceConfig
import com.intellij.jpa.jpb.model.core.model.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import java.io.StringReader
import java.util.Properties

/**
 * The database connections of the project: those the user added, and those its Spring Boot
 * configuration files describe (spring.datasource.url and driver-class-name).
 */
@Service(Service.Level.PROJECT)
class DataSourceLoader(private val project: Project) {

  /**
   * toList() returns a new list, so callers cannot change the configured set through it.
   */
  fun getCustomDataStores(): List<CustomDataStore> = JpbDataSourceConfig.getInstance(project).customDataSources.toList()

  /** One connection per Spring properties file that sets a data source URL, named after the file. */
  val detectedDataStores: List<CustomDataStore>
    get() = EntityUtil.ra {
      val configuration = SpringPropertiesConfiguration.getInstance(project)
      val psiManager = PsiManager.getInstance(project)
      val result = mutableListOf<CustomDataStore>()
      for (file in configFiles()) {
        val psiFile = psiManager.findFile(file) ?: continue
        // Both checks must pass, so a Spring configuration file with another extension is skipped.
        if (!configuration.isPropertyFile(psiFile) || file.extension != "properties") continue
        val properties = Properties().apply { load(StringReader(psiFile.text)) }
        val url = properties.getProperty("spring.datasource.url")?.trim() ?: continue
        // A file is dropped when its URL matches no known prefix and spring.jpa.database is
        // missing or unknown, e.g. jdbc:sqlite:x with no database setting.
        val type = dbTypeOf(url, properties.getProperty("spring.jpa.database")) ?: continue
        val driver = properties.getProperty("spring.datasource.driver-class-name")?.trim()
        // Built from the full path and the bare name, so application.properties gives
        // "application".
        result.add(CustomDataStore(file.path, file.nameWithoutExtension, DbProperties(type, url, driver)))
      }
      result
    }

  private fun configFiles(): List<VirtualFile> {
    val result = mutableListOf<VirtualFile>()
    fun collect(file: VirtualFile) {
      // Recurses depth-first through directories and returns every plain file; filtering happens
      // in detectedDataStores.
      if (file.isDirectory) file.children.forEach { collect(it) } else result.add(file)
    }
    ProjectRootManager.getInstance(project).contentSourceRoots.forEach { collect(it) }
    return result
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DataSourceLoader = project.service()

    /**
     * Prefixes are matched ignoring case, and the first match wins. Only when none matches is
     * spring.jpa.database compared, ignoring case, with each main type's id.
     */
    private val URL_PREFIXES = mapOf(
      "jdbc:postgresql:" to DbType.POSTGRES, "jdbc:mysql:" to DbType.MYSQL, "jdbc:mariadb:" to DbType.MARIA,
      "jdbc:sqlserver:" to DbType.MSSQL, "jdbc:oracle:" to DbType.ORACLE, "jdbc:db2:" to DbType.DB2,
      "jdbc:h2:" to DbType.H2, "jdbc:hsqldb:" to DbType.HSQL,
    )

    /** The database of a JDBC URL, or of the spring.jpa.database setting. */
    fun dbTypeOf(url: String, database: String?): DbType? =
      URL_PREFIXES.entries.firstOrNull { url.startsWith(it.key, ignoreCase = true) }?.value
      ?: DbType.getUniqueMainTypes().firstOrNull { it.id.equals(database?.trim(), ignoreCase = true) }
  }
}
