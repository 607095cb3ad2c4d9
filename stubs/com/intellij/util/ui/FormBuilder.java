// Stand-in for the IntelliJ Platform's FormBuilder: builds a two-column form (label, component) on a
// GridBagLayout panel, one row per call.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myRow;
  private boolean myFinished;

  public static @NotNull FormBuilder createFormBuilder() {
    return new FormBuilder();
  }

  public @NotNull FormBuilder addLabeledComponent(@Nullable JComponent label, @NotNull JComponent component) {
    return addRow(label, component, 0);
  }

  public @NotNull FormBuilder addLabeledComponent(@NotNull String labelText, @NotNull JComponent component) {
    return addLabeledComponent(new JLabel(labelText), component);
  }

  public @NotNull FormBuilder addLabeledComponent(@NotNull String labelText, @NotNull JComponent component, int topInset) {
    return addRow(new JLabel(labelText), component, topInset);
  }

  public @NotNull FormBuilder addLabeledComponent(@NotNull String labelText, @NotNull JComponent component, boolean labelOnTop) {
    if (!labelOnTop) return addLabeledComponent(labelText, component);
    addComponent(new JLabel(labelText));
    return addComponent(component);
  }

  public @NotNull FormBuilder addComponent(@NotNull JComponent component) {
    return addRow(null, component, 0);
  }

  public @NotNull FormBuilder addComponent(@NotNull JComponent component, int topInset) {
    return addRow(null, component, topInset);
  }

  public @NotNull FormBuilder addSeparator() {
    return addComponent(new JSeparator());
  }

  /** A grey hint under the previous row's component. */
  public @NotNull FormBuilder addTooltip(@NotNull String text) {
    JLabel label = new JLabel(text);
    label.setForeground(UIUtil.getContextHelpForeground());
    UIUtil.applyStyle(UIUtil.ComponentStyle.SMALL, label);
    GridBagConstraints c = constraints(1, 1, 0);
    myPanel.add(label, c);
    myRow++;
    return this;
  }

  private FormBuilder addRow(@Nullable JComponent label, @NotNull JComponent component, int topInset) {
    if (label != null) {
      GridBagConstraints lc = constraints(0, 1, topInset);
      lc.weightx = 0;
      lc.fill = GridBagConstraints.NONE;
      myPanel.add(label, lc);
      if (label instanceof JLabel jLabel && jLabel.getLabelFor() == null) jLabel.setLabelFor(component);
    }
    GridBagConstraints cc = constraints(label == null ? 0 : 1, label == null ? 2 : 1, topInset);
    cc.fill = getFill(component);
    myPanel.add(component, cc);
    myRow++;
    return this;
  }

  private GridBagConstraints constraints(int x, int width, int topInset) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = x;
    c.gridy = myRow;
    c.gridwidth = width;
    c.weightx = 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(4 + topInset, x == 0 ? 0 : 8, 0, 0);
    return c;
  }

  /** How a component fills its cell: text-like components stretch across. */
  protected int getFill(JComponent component) {
    // In this stub every component stretches across, combo boxes, spinners and buttons included,
    // while the platform's builder leaves such components at their preferred width.
    return GridBagConstraints.HORIZONTAL;
  }

  /** The form; the last row pushes the rows to the top. */
  public @NotNull JPanel getPanel() {
    if (myFinished) return myPanel;
    myFinished = true;
    GridBagConstraints filler = new GridBagConstraints();
    filler.gridy = myRow + 1;
    filler.weighty = 1;
    filler.fill = GridBagConstraints.VERTICAL;
    myPanel.add(new JPanel(), filler);
    return myPanel;
  }

  public void setBorder(@Nullable Border border) {
    myPanel.setBorder(border);
  }
}
