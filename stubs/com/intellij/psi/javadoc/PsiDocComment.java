// Stand-in for the IntelliJ Platform's PsiDocComment: a Javadoc comment.
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiComment;

public interface PsiDocComment extends PsiComment {
}
