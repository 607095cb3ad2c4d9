// Stand-in for the IntelliJ Platform's JsonObject: a JSON object, its properties in the order written.
package com.intellij.json.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsonObject extends JsonValue {
  @NotNull List<JsonProperty> getPropertyList();

  /** The first property of the name, or null. */
  @Nullable JsonProperty findProperty(@NotNull String name);
}
