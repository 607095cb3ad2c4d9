// Stand-in for the IntelliJ Platform's JBTable: a JTable that shows a status text while it has no rows; its visible
// row count sets the height of its viewport where the size set for that has a negative height.
package com.intellij.ui.table;

import com.intellij.util.ui.StatusText;

import java.awt.Graphics;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.jetbrains.annotations.NotNull;

public class JBTable extends JTable {
  private final StatusText myEmptyText = new StatusText(this);

  public JBTable() {
    super();
  }

  public JBTable(TableModel model) {
    super(model);
  }

  public @NotNull StatusText getEmptyText() {
    return myEmptyText;
  }

  /** Keeps the table at least this high. */
  public @NotNull JBTable withMinimumHeight(int height) {
    setMinimumSize(new java.awt.Dimension(getMinimumSize().width, height));
    return this;
  }

  /** Makes the table prefer this height. */
  public @NotNull JBTable withPreferredHeight(int height) {
    setPreferredSize(new java.awt.Dimension(getPreferredSize().width, height));
    return this;
  }

  /** The selection mode of the table's row selection model. */
  public int getSelectionMode() {
    return getSelectionModel().getSelectionMode();
  }

  public static @NotNull TableCellEditor createBooleanEditor() {
    JCheckBox box = new JCheckBox();
    box.setHorizontalAlignment(SwingConstants.CENTER);
    return new DefaultCellEditor(box);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getRowCount() == 0 && !myEmptyText.getText().isEmpty()) {
      g.setColor(getForeground());
      g.drawString(myEmptyText.getText(), 8, g.getFontMetrics().getAscent() + 8);
    }
  }

  public int getVisibleRowCount() {
    return super.getPreferredScrollableViewportSize().height / Math.max(1, getRowHeight());
  }

  /** A negative part of the size set is the table's own: its width, or the height of its visible rows. */
  @Override
  public java.awt.Dimension getPreferredScrollableViewportSize() {
    java.awt.Dimension size = super.getPreferredScrollableViewportSize();
    return new java.awt.Dimension(size.width < 0 ? getPreferredSize().width : size.width,
                                  size.height < 0 ? getVisibleRowCount() * getRowHeight() : size.height);
  }

  /** Sizes the scrollable viewport to show this many rows. */
  public void setVisibleRowCount(int rows) {
    setPreferredScrollableViewportSize(new java.awt.Dimension(getPreferredScrollableViewportSize().width, rows * getRowHeight()));
  }
}
