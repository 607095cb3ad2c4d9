// Stand-in for the IntelliJ Platform's IdeActions: the ids of the platform's own actions.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_DELETE = "$Delete";
}
