// Stand-in for the IntelliJ Platform's PsiTreeChangeEvent: which file and element changed.
package com.intellij.psi;

import java.util.EventObject;

import org.jetbrains.annotations.Nullable;

public class PsiTreeChangeEvent extends EventObject {
  private final PsiFile file;
  private final PsiElement parent;
  private final PsiElement child;

  public PsiTreeChangeEvent(PsiManager manager, @Nullable PsiFile file, @Nullable PsiElement parent, @Nullable PsiElement child) {
    super(manager);
    this.file = file;
    this.parent = parent;
    this.child = child;
  }

  public @Nullable PsiFile getFile() {
    return file;
  }

  public @Nullable PsiElement getParent() {
    return parent;
  }

  public @Nullable PsiElement getChild() {
    return child;
  }

  /**
   * Taken here from the child, or the parent when there is no child; the platform's event keeps
   * its element as a separate field.
   */
  public @Nullable PsiElement getElement() {
    return child != null ? child : parent;
  }
}
