// Stand-in for the IntelliJ Platform's VariableNode: a named template variable with its initial value.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VariableNode extends Expression {
  private final String name;
  private final Expression initialValue;

  public VariableNode(@NotNull String name, @Nullable Expression initialValue) {
    this.name = name;
    this.initialValue = initialValue;
  }

  public @NotNull String getName() {
    return name;
  }

  @Override
  public @NotNull String calculateText() {
    return initialValue == null ? name : initialValue.calculateText();
  }
}
