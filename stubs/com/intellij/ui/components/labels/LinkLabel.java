// Stand-in for the IntelliJ Platform's LinkLabel: a label drawn as a link that tells its listener when clicked.
package com.intellij.ui.components.labels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.jetbrains.annotations.Nullable;

public class LinkLabel<T> extends JLabel {
  private @Nullable LinkListener<T> myListener;
  private @Nullable T myLinkData;

  public LinkLabel(String text, @Nullable Icon icon) {
    this(text, icon, null, null);
  }

  public LinkLabel(String text, @Nullable Icon icon, @Nullable LinkListener<T> listener, @Nullable T linkData) {
    super(text, icon, LEFT);
    myListener = listener;
    myLinkData = linkData;
    // This link colour is fixed. The platform's LinkLabel takes its colours from the current theme
    // and changes them on hover.
    setForeground(new Color(0x2470B3));
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        doClick();
      }
    });
  }

  public void setListener(@Nullable LinkListener<T> listener, @Nullable T linkData) {
    myListener = listener;
    myLinkData = linkData;
  }

  public void doClick() {
    if (myListener != null && isEnabled()) myListener.linkSelected(this, myLinkData);
  }
}
