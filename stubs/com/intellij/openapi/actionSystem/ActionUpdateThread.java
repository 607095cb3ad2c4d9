// Stand-in for the IntelliJ Platform's ActionUpdateThread: where an action's update runs. The host
// runs every update inline.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
  BGT, EDT
}
