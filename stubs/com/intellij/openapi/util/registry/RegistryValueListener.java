// Stand-in for the IntelliJ Platform's RegistryValueListener: told when a registry value changes.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public interface RegistryValueListener {
  default void afterValueChanged(@NotNull RegistryValue value) {
  }
}
