// Stand-in for the IntelliJ Platform's HighlightInfoFilter (<daemon.highlightInfoFilter>): hides highlights
// it does not accept.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HighlightInfoFilter {
  boolean accept(@NotNull HighlightInfo highlightInfo, @Nullable PsiFile file);
}
