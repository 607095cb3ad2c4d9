// Stand-in for the IntelliJ Platform's CommonBundle: the texts of the common dialog buttons.
package com.intellij;

public final class CommonBundle {
  private CommonBundle() {
  }

  public static String getContinueButtonText() {
    return "Continue";
  }

  public static String getCancelButtonText() {
    return "Cancel";
  }
}
