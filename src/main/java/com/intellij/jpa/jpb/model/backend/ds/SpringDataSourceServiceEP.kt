package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/**
 * Writes a data source into one kind of Spring configuration file (properties, YAML, ...).
 * An implementation handles the files of the kind its class declares through a
 * `canHandle(PsiFile): Boolean` method.
 */
abstract class SpringDataSourceServiceEP {

  /** Writes the data source's settings into the file. */
  abstract fun addProperties(file: PsiFile, project: Project, info: SpringDataSourceInfo)

  /** The settings of the data source whose values the file already sets differently. */
  abstract fun findPropertiesByInfo(file: PsiFile, info: SpringDataSourceInfo): LinkedHashMap<String, String>

  /**
   * The Spring settings of the data source, in the order they are written: the URL, the account and the
   * driver (empty when not given).
   */
  protected fun propertiesFromDialog(info: SpringDataSourceInfo): LinkedHashMap<String, String> = linkedMapOf(
    "spring.datasource.url" to info.dbProperties.url.orEmpty().trim(),
    "spring.datasource.username" to info.username.orEmpty(),
    "spring.datasource.password" to info.password.orEmpty(),
    "spring.datasource.driver-class-name" to info.dbProperties.driver.trim(),
  )

  /** A setting left empty is Spring's default (unset), so it is not written. */
  protected fun isPropertyWithDefaultValue(key: String, value: String): Boolean = key.startsWith("spring.datasource.") && value.isEmpty()

  /** Whether this service writes files like the given one. */
  internal fun handles(file: PsiFile): Boolean {
    val canHandle = javaClass.methods.firstOrNull { it.name == "canHandle" && it.parameterCount == 1 } ?: return false
    return canHandle.invoke(this, file) == true
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<SpringDataSourceServiceEP> = ExtensionPointName.create("com.intellij.jpa.jpb.model.springDataSourceService")

    /** The service for the kind of the file, or null when no service writes it. */
    @JvmStatic
    fun extensionForFile(file: PsiFile): SpringDataSourceServiceEP? = EP_NAME.extensionList.firstOrNull { it.handles(file) }
  }
}
