// Stand-in for the IntelliJ Platform's SuggestedNameInfo: names suggested for a variable.
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;

public class SuggestedNameInfo {
  public final String @NotNull [] names;

  public SuggestedNameInfo(String @NotNull [] names) {
    this.names = names;
  }

  public void nameChosen(String name) {
  }
}
