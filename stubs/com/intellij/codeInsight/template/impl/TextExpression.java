// Stand-in for the IntelliJ Platform's TextExpression: a template expression that is a fixed text.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

import org.jetbrains.annotations.NotNull;

public class TextExpression extends Expression {
  private final String text;

  public TextExpression(@NotNull String text) {
    this.text = text;
  }

  @Override
  public @NotNull String calculateText() {
    return text;
  }
}
