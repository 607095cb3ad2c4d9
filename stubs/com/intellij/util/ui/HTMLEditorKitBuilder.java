// Stand-in for the IntelliJ Platform's HTMLEditorKitBuilder: the HTML editor kit for message panes.
package com.intellij.util.ui;

import javax.swing.text.html.HTMLEditorKit;

import org.jetbrains.annotations.NotNull;

public final class HTMLEditorKitBuilder {
  private HTMLEditorKitBuilder() {
  }

  public static @NotNull HTMLEditorKit simple() {
    return new HTMLEditorKit();
  }
}
