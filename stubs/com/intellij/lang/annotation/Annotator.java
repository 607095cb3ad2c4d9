// Stand-in for the IntelliJ Platform's Annotator (<annotator>): adds highlights and fixes to the elements
// of a file; the host calls it for every element.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Annotator {
  void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder);
}
