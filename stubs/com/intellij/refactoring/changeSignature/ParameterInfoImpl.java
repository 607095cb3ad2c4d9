// Stand-in for the IntelliJ Platform's ParameterInfoImpl: one parameter of a changed signature, by its old index
// (-1 for a new one), name, type and the default value a new parameter would get at the call sites.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.refactoring.util.CanonicalTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParameterInfoImpl {
  private final int oldIndex;
  private String name;
  private PsiType type;
  private @Nullable String defaultValue;

  public ParameterInfoImpl(int oldIndex, @NotNull String name, @Nullable PsiType type) {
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

  /** A parameter the method does not have yet. */
  public static @NotNull ParameterInfoImpl createNew() {
    return new ParameterInfoImpl(-1, "", null);
  }

  public @NotNull ParameterInfoImpl withName(@NotNull String name) {
    this.name = name;
    return this;
  }

  public @NotNull ParameterInfoImpl withType(@NotNull PsiType type) {
    this.type = type;
    return this;
  }

  public @NotNull ParameterInfoImpl withDefaultValue(@Nullable String defaultValue) {
    this.defaultValue = defaultValue;
    return this;
  }

  public int getOldIndex() {
    return oldIndex;
  }

  public @NotNull String getName() {
    return name;
  }

  public @Nullable String getDefaultValue() {
    return defaultValue;
  }

  public @NotNull CanonicalTypes.Type getTypeWrapper() {
    return CanonicalTypes.createTypeWrapper(type);
  }
}
