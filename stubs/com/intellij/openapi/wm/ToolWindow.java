// Stand-in for the IntelliJ Platform's ToolWindow: a tool window of a project, its tabs (content manager), availability and visibility.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.ui.content.ContentManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A concrete class here; in the platform ToolWindow is an interface whose implementation the
 * platform supplies.
 */
public class ToolWindow implements Disposable {
  private final Project project;
  private final ToolWindowManager manager;
  private final String id;
  private final ToolWindowAnchor anchor;
  private final ToolWindowFactory factory;
  private ContentManager contentManager;
  private String stripeTitle;
  private boolean available = true;
  private boolean visible;
  private boolean disposed;

  public ToolWindow(@NotNull ToolWindowManager manager, @NotNull String id, @NotNull ToolWindowAnchor anchor,
                    @Nullable ToolWindowFactory factory, boolean available) {
    this.manager = manager;
    this.project = manager.getProject();
    this.available = available;
    this.id = id;
    this.anchor = anchor;
    this.factory = factory;
    this.stripeTitle = id;
  }

  public @NotNull String getId() {
    return id;
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull ToolWindowAnchor getAnchor() {
    return anchor;
  }

  /** Created on first use, as the platform does; the factory then fills it. */
  public @NotNull ContentManager getContentManager() {
    if (contentManager == null) {
      contentManager = new ContentManager(this);
      if (factory != null) factory.createToolWindowContent(project, this);
    }
    return contentManager;
  }

  public @Nullable ContentManager getContentManagerIfCreated() {
    return contentManager;
  }

  public @NotNull JComponent getComponent() {
    return getContentManager().getComponent();
  }

  public String getStripeTitle() {
    return stripeTitle;
  }

  public void setStripeTitle(String stripeTitle) {
    this.stripeTitle = stripeTitle;
    stateChanged();
  }

  public boolean isAvailable() {
    return available;
  }

  public void setAvailable(boolean available) {
    if (this.available == available) return;
    this.available = available;
    if (!available) visible = false;
    // Listeners hear of it later (on the UI thread, as in the platform), not inside this call.
    ApplicationManager.getApplication().invokeLater(this::stateChanged);
  }

  public boolean isVisible() {
    return visible;
  }

  public void show(@Nullable Runnable runnable) {
    show();
    if (runnable != null) runnable.run();
  }

  public void show() {
    if (disposed) return;
    boolean wasVisible = visible;
    // Showing a window fills it from its factory first, as the platform does.
    getContentManager();
    visible = true;
    if (!wasVisible) project.getMessageBus().syncPublisher(ToolWindowManagerListener.TOPIC).toolWindowShown(this);
    stateChanged();
  }

  public void hide() {
    if (!visible) return;
    visible = false;
    stateChanged();
  }

  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    disposed = true;
    if (contentManager != null) contentManager.removeAllContents(true);
  }

  private void stateChanged() {
    if (project.isDisposed()) return;
    project.getMessageBus().syncPublisher(ToolWindowManagerListener.TOPIC).stateChanged(manager);
  }
}
