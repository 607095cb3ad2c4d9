// Stand-in for the IntelliJ Platform's ScrollType: how an editor scrolls to show the caret.
package com.intellij.openapi.editor;

public enum ScrollType {
  RELATIVE, CENTER, MAKE_VISIBLE
}
