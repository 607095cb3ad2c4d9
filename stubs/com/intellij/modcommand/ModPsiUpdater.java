// Stand-in for the IntelliJ Platform's ModPsiUpdater: what an update action writes through. The host
// lets the action change the file's PSI in place, so the updater only hands out the elements and moves
// the caret.
package com.intellij.modcommand;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ModPsiUpdater {
  private int caretOffset = -1;

  /** In the host an element is its own writable copy. */
  public <E extends PsiElement> @NotNull E getWritable(@NotNull E element) {
    return element;
  }

  public void moveCaretTo(int offset) {
    caretOffset = offset;
  }

  public void moveCaretTo(@NotNull PsiElement element) {
    caretOffset = element.getTextRange().getStartOffset();
  }

  /** Where the action asked the caret to go, or -1. */
  public int getCaretOffset() {
    return caretOffset;
  }
}
