// Stand-in for the IntelliJ Platform's EmptyResolveMessageProvider: a reference that says what is shown
// when it does not resolve.
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.NotNull;

public interface EmptyResolveMessageProvider {
  @NotNull String getUnresolvedMessagePattern();
}
