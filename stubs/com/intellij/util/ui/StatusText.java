// Stand-in for the IntelliJ Platform's StatusText: the text a list, table or field shows while it is
// empty (kept as plain text fragments, primary then secondary).
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatusText {
  private final @Nullable Component myOwner;
  private final List<String> myPrimary = new ArrayList<>();
  private final List<String> mySecondary = new ArrayList<>();

  public StatusText(@Nullable Component owner) {
    myOwner = owner;
  }

  public StatusText() {
    this(null);
  }

  public @NotNull String getText() {
    return String.join("", myPrimary);
  }

  public void setText(String text) {
    clear();
    if (text != null) myPrimary.add(text);
  }

  public @NotNull StatusText clear() {
    myPrimary.clear();
    mySecondary.clear();
    if (myOwner != null) myOwner.repaint();
    return this;
  }

  public @NotNull StatusText appendText(@NotNull String text) {
    myPrimary.add(text);
    return this;
  }

  /**
   * Attributes and listeners are dropped in this stub, here and in appendSecondaryText; the
   * platform's StatusText paints each fragment in its attributes and makes a fragment with a
   * listener clickable.
   */
  public @NotNull StatusText appendText(@NotNull String text, @NotNull SimpleTextAttributes attributes) {
    return appendText(text);
  }

  public @NotNull StatusText appendText(@NotNull String text, @NotNull SimpleTextAttributes attributes, @Nullable ActionListener listener) {
    return appendText(text);
  }

  public @NotNull StatusText appendSecondaryText(@NotNull String text, @NotNull SimpleTextAttributes attributes, @Nullable ActionListener listener) {
    mySecondary.add(text);
    return this;
  }

  public @NotNull String getSecondaryText() {
    return String.join("", mySecondary);
  }
}
