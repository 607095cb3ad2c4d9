// Stand-in for the IntelliJ Platform's SimpleColoredComponent: a label built from appended text
// fragments (shown as one text, in the colour of the last coloured fragment) and an icon.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;

public class SimpleColoredComponent extends JLabel {
  /** The border the component draws around its text. */
  public javax.swing.border.Border myBorder;

  private final List<String> myFragments = new ArrayList<>();
  private Insets myIpad = new Insets(0, 0, 0, 0);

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

  /** The inner padding around the icon and text. */
  public void setIpad(Insets ipad) {
    myIpad = ipad;
    setBorder(new EmptyBorder(ipad));
  }

  public Insets getIpad() {
    return myIpad;
  }

  /** The appended text. */
  public @NotNull CharSequence getCharSequence(boolean mainOnly) {
    return String.join("", myFragments);
  }

  @Override
  public String toString() {
    return String.join("", myFragments);
  }

  public void revalidateAndRepaint() {
    revalidate();
    repaint();
  }

  private boolean paintFocusBorder = true;
  private boolean focusBorderAroundIcon;

  public void setPaintFocusBorder(boolean paintFocusBorder) {
    this.paintFocusBorder = paintFocusBorder;
  }

  public void setFocusBorderAroundIcon(boolean focusBorderAroundIcon) {
    this.focusBorderAroundIcon = focusBorderAroundIcon;
  }
}
