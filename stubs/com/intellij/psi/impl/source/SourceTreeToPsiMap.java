// Stand-in for the IntelliJ Platform's SourceTreeToPsiMap: the syntax node of a PSI element (a view of it here).
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public final class SourceTreeToPsiMap {
  private SourceTreeToPsiMap() {
  }

  public static @Nullable ASTNode psiElementToTree(@Nullable PsiElement element) {
    return element == null ? null : new ASTNode(element);
  }

  public static @Nullable PsiElement treeElementToPsi(@Nullable ASTNode node) {
    return node == null ? null : node.getPsi();
  }
}
