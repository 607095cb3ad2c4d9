package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.ui.components.JBList;

import java.awt.Dimension;

/**
 * A list that keeps a margin on the right of its rows (room for a row's action button).
 */
public abstract class ListWithMargin<T> extends JBList<T> {
  /** The width of the right margin, in pixels. */
  protected abstract int getRightMarginWidth();

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    return new Dimension(size.width + getRightMarginWidth(), size.height);
  }
}
