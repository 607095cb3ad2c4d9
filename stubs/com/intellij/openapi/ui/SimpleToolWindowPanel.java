// Stand-in for the IntelliJ Platform's SimpleToolWindowPanel: a tool window tab's panel, its content in
// the middle and an optional toolbar above it (vertical) or to its left; a text for when it is empty.
package com.intellij.openapi.ui;

import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.util.ui.StatusText;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleToolWindowPanel extends JPanel implements DataProvider {
  private final boolean vertical;
  private final StatusText emptyText = new StatusText(this);
  private JComponent toolbar;
  private JComponent content;

  public SimpleToolWindowPanel(boolean vertical) {
    this(vertical, false);
  }

  public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
    super(new BorderLayout());
    this.vertical = vertical;
  }

  public boolean isVertical() {
    return vertical;
  }

  public @Nullable JComponent getToolbar() {
    return toolbar;
  }

  public void setToolbar(@Nullable JComponent toolbar) {
    if (this.toolbar != null) remove(this.toolbar);
    this.toolbar = toolbar;
    if (toolbar != null) add(toolbar, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
    revalidate();
    repaint();
  }

  public @Nullable JComponent getContent() {
    return content;
  }

  public void setContent(@NotNull JComponent content) {
    if (this.content != null) remove(this.content);
    this.content = content;
    add(content, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  public @NotNull StatusText getEmptyText() {
    return emptyText;
  }

  @Override
  public @Nullable Object getData(@NotNull String dataId) {
    return null;
  }
}
