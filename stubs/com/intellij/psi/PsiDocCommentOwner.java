// Stand-in for the IntelliJ Platform's PsiDocCommentOwner: a member that may carry a Javadoc comment.
package com.intellij.psi;

import com.intellij.psi.javadoc.PsiDocComment;

import org.jetbrains.annotations.Nullable;

public interface PsiDocCommentOwner extends PsiMember {
  @Nullable PsiDocComment getDocComment();

  boolean isDeprecated();
}
