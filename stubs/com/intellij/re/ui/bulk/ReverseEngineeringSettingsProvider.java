// Stand-in for the reverse-engineering plug-in's ReverseEngineeringSettingsProvider: a settings page
// that plug-ins add to the reverse-engineering dialog (extension point com.intellij.re.settingsProvider).
package com.intellij.re.ui.bulk;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface ReverseEngineeringSettingsProvider {
  @NotNull String displayName();

  @NotNull Configurable configurableInstance(@NotNull Project project);
}
