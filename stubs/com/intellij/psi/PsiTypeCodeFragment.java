// Stand-in for the IntelliJ Platform's PsiTypeCodeFragment: a type typed in a field.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

/**
 * getType fails with TypeSyntaxException or NoTypeException, both IncorrectTypeException subtypes.
 */
public interface PsiTypeCodeFragment extends JavaCodeFragment {
  @NotNull PsiType getType() throws TypeSyntaxException, NoTypeException;

  class IncorrectTypeException extends Exception {
    public IncorrectTypeException(String message) {
      super(message);
    }
  }

  class TypeSyntaxException extends IncorrectTypeException {
    public TypeSyntaxException(String message) {
      super(message);
    }
  }

  class NoTypeException extends IncorrectTypeException {
    public NoTypeException(String message) {
      super(message);
    }
  }
}
