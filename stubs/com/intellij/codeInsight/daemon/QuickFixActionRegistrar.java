// Stand-in for the IntelliJ Platform's QuickFixActionRegistrar: where fixes for an unresolved reference
// are registered.
package com.intellij.codeInsight.daemon;

import com.intellij.codeInsight.intention.IntentionAction;

import org.jetbrains.annotations.NotNull;

public interface QuickFixActionRegistrar {
  void register(@NotNull IntentionAction action);
}
