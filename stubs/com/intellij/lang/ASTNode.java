// Stand-in for the IntelliJ Platform's ASTNode: the syntax tree under the PSI. The host has no tree of its own below
// the PSI, so a node here is a view of one PSI element.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ASTNode {
  private final PsiElement element;

  public ASTNode(@NotNull PsiElement element) {
    this.element = element;
  }

  public @NotNull PsiElement getPsi() {
    return element;
  }

  public @Nullable ASTNode getTreeParent() {
    PsiElement parent = element.getParent();
    return parent == null ? null : new ASTNode(parent);
  }

  public @NotNull String getText() {
    return String.valueOf(element.getText());
  }

  public TextRange getTextRange() {
    return element.getTextRange();
  }

  public int getStartOffset() {
    return element.getTextRange().getStartOffset();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ASTNode other && other.element == element;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(element);
  }
}
