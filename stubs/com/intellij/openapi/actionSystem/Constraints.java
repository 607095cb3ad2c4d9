// Stand-in for the IntelliJ Platform's Constraints: where DefaultActionGroup.add puts an action (callers here only
// ask for the start of the group).
package com.intellij.openapi.actionSystem;

public final class Constraints {
  public static final Constraints FIRST = new Constraints();

  private Constraints() {
  }
}
