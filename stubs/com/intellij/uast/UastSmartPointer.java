// Stand-in for the IntelliJ Platform's UastSmartPointer: keeps a UAST node across changes of the
// code; the node is made again from its PSI element, and is gone once that element is.
package com.intellij.uast;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.java.JavaUastConverter;

public class UastSmartPointer<T extends UElement> {
  private final PsiElement psi;
  private final Class<? extends UElement> type;

  public UastSmartPointer(@NotNull T element) {
    psi = element.getSourcePsi();
    type = element.getClass();
  }

  public @Nullable T getElement() {
    if (psi == null || !psi.isValid()) return null;
    UElement element = JavaUastConverter.convert(psi);
    @SuppressWarnings("unchecked") T typed = type.isInstance(element) ? (T)element : null;
    return typed;
  }
}
