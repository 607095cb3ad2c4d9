// Stand-in for the IntelliJ Platform's DataProvider: a component that answers data requests (project, selection...) for the actions run from it.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataProvider {
  @Nullable Object getData(@NotNull String dataId);
}
