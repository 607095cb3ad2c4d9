// Stand-in for the IntelliJ Platform's Configurable: a named settings page.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  default @Nullable String getHelpTopic() {
    return null;
  }
}
