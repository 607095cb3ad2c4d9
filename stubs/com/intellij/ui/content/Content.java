// Stand-in for the IntelliJ Platform's Content: one tab of a tool window, a component with a title.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class Content implements Disposable {
  private final JComponent component;
  private String displayName;
  private boolean closeable = true;
  private ContentManager manager;

  /**
   * This stub builds a Content directly. On the platform, Content is an interface, and its
   * instances come from ContentFactory.createContent.
   */
  public Content(JComponent component, @Nullable String displayName) {
    this.component = component;
    this.displayName = displayName;
  }

  public JComponent getComponent() {
    return component;
  }

  public @Nullable String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(@Nullable String displayName) {
    this.displayName = displayName;
    if (manager != null) manager.titleChanged(this);
  }

  public boolean isCloseable() {
    return closeable;
  }

  public void setCloseable(boolean closeable) {
    this.closeable = closeable;
  }

  public @Nullable ContentManager getManager() {
    return manager;
  }

  void setManager(@Nullable ContentManager manager) {
    this.manager = manager;
  }

  @Override
  public void dispose() {
  }

  @Override
  public String toString() {
    return "Content(" + displayName + ")";
  }
}
