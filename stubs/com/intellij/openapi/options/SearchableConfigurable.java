// Stand-in for the IntelliJ Platform's SearchableConfigurable: a settings page with an id that settings search can lead to.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

public interface SearchableConfigurable extends Configurable {
  @NotNull String getId();
}
