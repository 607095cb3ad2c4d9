// Stand-in for the IntelliJ Platform's CommonCodeStyleSettings: the settings every language has.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
  /** The right margin of the language; -1 when the language sets none (the general margin applies). */
  @SuppressWarnings("checkstyle:VisibilityModifier")
  public int RIGHT_MARGIN = -1;
}
