// Stand-in for the IntelliJ Platform's JavaNoVariantsDelegator: its ResultTracker passes the items of the
// remaining contributors on and notes whether they were only packages (or none at all).
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiPackage;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class JavaNoVariantsDelegator {
  public static class ResultTracker implements Consumer<CompletionResult> {
    private final CompletionResultSet result;
    public boolean containsOnlyPackages = true;

    public ResultTracker(@NotNull CompletionResultSet result) {
      this.result = result;
    }

    @Override
    public void accept(CompletionResult completionResult) {
      result.passResult(completionResult);
      if (!(completionResult.getLookupElement().getObject() instanceof PsiPackage)) containsOnlyPackages = false;
    }
  }
}
