// Stand-in for the IntelliJ Platform's ASTNode: the syntax tree under the PSI. The host has no tree of its own below
// the PSI, so a node here is a view of one PSI element.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.tree.IElementType;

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

  /** The first child of the type; in the host only a Java token has a type. */
  public @Nullable ASTNode findChildByType(@NotNull IElementType type) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof PsiJavaToken token && token.getTokenType() == type) return new ASTNode(child);
    }
    return null;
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
