// Stand-in for the IntelliJ Platform's AutomaticRenamerFactory: an extension (<automaticRenamerFactory>) that, when a
// rename applies to it and its option is on, adds more elements to rename along with the renamed one.
package com.intellij.refactoring.rename.naming;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AutomaticRenamerFactory {
  boolean isApplicable(@NotNull PsiElement element);

  /** The option's label in the rename dialog; null when the renamer always runs. */
  @Nullable String getOptionName();

  boolean isEnabled();

  void setEnabled(boolean enabled);

  @NotNull AutomaticRenamer createRenamer(@NotNull PsiElement element, @NotNull String newName, Collection<UsageInfo> usages);
}
