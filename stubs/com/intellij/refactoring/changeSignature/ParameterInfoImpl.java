// Stand-in for the IntelliJ Platform's ParameterInfoImpl: one parameter of a changed signature, by its old index,
// name and type.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;

public class ParameterInfoImpl {
  private final int oldIndex;
  private final String name;
  private final PsiType type;

  public ParameterInfoImpl(int oldIndex, @NotNull String name, @NotNull PsiType type) {
    this.oldIndex = oldIndex;
    this.name = name;
    this.type = type;
  }

  /** The method's parameters as they are. */
  public static ParameterInfoImpl @NotNull [] fromMethod(@NotNull PsiMethod method) {
    PsiParameter[] parameters = method.getParameterList().getParameters();
    ParameterInfoImpl[] infos = new ParameterInfoImpl[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      infos[i] = new ParameterInfoImpl(i, parameters[i].getName(), parameters[i].getType());
    }
    return infos;
  }

  public int getOldIndex() {
    return oldIndex;
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull PsiType getTypeWrapper() {
    return type;
  }
}
