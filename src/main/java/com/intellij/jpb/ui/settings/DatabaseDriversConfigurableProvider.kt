/*
 * Offers the database drivers settings page only when the database plugin is disabled, because
 * canCreateConfigurable returns the negated enabled check.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpa.jpb.model.ui.settings.DatabaseDriversConfigurable
import com.intellij.jpa.jpb.model.util.DbUtils
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider

class DatabaseDriversConfigurableProvider : ConfigurableProvider() {

  override fun createConfigurable(): Configurable {
    return DatabaseDriversConfigurable()
  }

  override fun canCreateConfigurable(): Boolean {
    val dbEnabled: Boolean = DbUtils.isDatabasePluginEnabled()
    return !dbEnabled
  }
}
