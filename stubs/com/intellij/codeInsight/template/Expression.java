// Stand-in for the IntelliJ Platform's template Expression: gives the text a template variable starts with.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public abstract class Expression {
  /** The text the variable shows when the template is started. */
  public abstract @NotNull String calculateText();
}
