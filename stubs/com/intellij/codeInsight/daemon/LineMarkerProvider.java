// Stand-in for the IntelliJ Platform's LineMarkerProvider (<codeInsight.lineMarkerProvider>): gives the
// gutter markers of a file's elements. The host calls getLineMarkerInfo for each element, then
// collectSlowLineMarkers once with all of them.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineMarkerProvider {
  @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element);

  default void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
  }
}
