// Stand-in for the IntelliJ Platform's SimpleColoredComponent: a label built from appended text
// fragments (shown as one text, in the colour of the last coloured fragment) and an icon.
package com.intellij.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

public class SimpleColoredComponent extends JLabel {
  private final List<String> myFragments = new ArrayList<>();

  public SimpleColoredComponent() {
    setOpaque(true);
  }

  public void append(@NotNull String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
    myFragments.add(fragment);
    Color color = attributes.getFgColor();
    if (color != null) super.setForeground(color);
    super.setText(String.join("", myFragments));
  }

  public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes, boolean isMainText) {
    append(fragment, attributes);
  }

  /** Removes the fragments and the icon. */
  public void clear() {
    myFragments.clear();
    super.setText("");
    setIcon(null);
    setToolTipText(null);
  }

  /** The appended text. */
  public @NotNull CharSequence getCharSequence(boolean mainOnly) {
    return String.join("", myFragments);
  }

  @Override
  public String toString() {
    return String.join("", myFragments);
  }
}
