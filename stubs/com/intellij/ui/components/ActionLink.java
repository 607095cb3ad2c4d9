// Stand-in for the IntelliJ Platform's ActionLink: a button drawn as a link that runs its action listeners.
package com.intellij.ui.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActionLink extends JButton {
  private boolean myAutoHideOnDisable;

  public ActionLink() {
    this("");
  }

  public ActionLink(String text) {
    super(text);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setOpaque(false);
    setForeground(new Color(0x2470B3));
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public ActionLink(String text, ActionListener listener) {
    this(text);
    addActionListener(listener);
  }

  /** Kotlin callers pass a function of the event. */
  public ActionLink(String text, Function1<? super ActionEvent, Unit> perform) {
    this(text, (ActionListener)perform::invoke);
  }

  public boolean isAutoHideOnDisable() {
    return myAutoHideOnDisable;
  }

  /** When set, a disabled link is hidden. */
  public void setAutoHideOnDisable(boolean autoHide) {
    myAutoHideOnDisable = autoHide;
    if (autoHide) setVisible(isEnabled());
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (myAutoHideOnDisable) setVisible(enabled);
  }
}
