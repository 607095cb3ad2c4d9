// Stand-in for the IntelliJ Platform's WebHelpProvider: maps help topic ids with its prefix to pages.
package com.intellij.openapi.help;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WebHelpProvider {
  public abstract @NotNull String getHelpTopicPrefix();

  public abstract @Nullable String getHelpPageUrl(@NotNull String helpTopicId);
}
