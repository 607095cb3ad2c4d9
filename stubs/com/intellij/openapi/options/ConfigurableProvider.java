// Stand-in for the IntelliJ Platform's ConfigurableProvider: makes a settings page, or none when it does not apply here.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

public abstract class ConfigurableProvider {
  public abstract @Nullable Configurable createConfigurable();

  public boolean canCreateConfigurable() {
    return true;
  }
}
