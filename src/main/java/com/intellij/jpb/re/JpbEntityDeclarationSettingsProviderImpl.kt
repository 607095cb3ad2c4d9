/*
 * Exposes the entity declaration settings page to reverse-engineering settings, reusing its
 * display name as the title.
 */
package com.intellij.jpb.re

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.re.ui.bulk.ReverseEngineeringSettingsProvider
import com.intellij.re.ui.settings.EntityDeclarationConfigurable

class JpbEntityDeclarationSettingsProviderImpl : ReverseEngineeringSettingsProvider {
  override fun displayName(): String = EntityDeclarationConfigurable.DISPLAY_NAME

  /**
   * Each call constructs a fresh configurable bound to the given project.
   */
  override fun configurableInstance(project: Project): Configurable = EntityDeclarationConfigurable(project)
}
