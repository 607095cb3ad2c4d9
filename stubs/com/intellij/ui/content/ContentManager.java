// Stand-in for the IntelliJ Platform's ContentManager: the tabs of one tool window, in order, with one
// of them selected. Its component shows them as a tabbed pane; listeners hear of additions,
// removals and selection changes.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * On the platform, ContentManager is an interface implemented by ContentManagerImpl, and tool
 * windows hand it out through getContentManager. This stub is a plain class built directly from
 * its window.
 */
public class ContentManager {
  private final ToolWindow toolWindow;
  private final List<Content> contents = new ArrayList<>();
  private final List<ContentManagerListener> listeners = new ArrayList<>();
  /**
   * The tabs here are a plain JTabbedPane. On the platform, the manager's component comes from its
   * ContentUI, which for tool windows draws the tabs in the window's header.
   */
  private final JTabbedPane tabs = new JTabbedPane();
  private Content selected;

  public ContentManager(@Nullable ToolWindow toolWindow) {
    this.toolWindow = toolWindow;
    tabs.addChangeListener(e -> {
      int index = tabs.getSelectedIndex();
      if (index >= 0 && index < contents.size() && contents.get(index) != selected) setSelectedContent(contents.get(index));
    });
  }

  public @NotNull ContentFactory getFactory() {
    return ContentFactory.getInstance();
  }

  public Content @NotNull [] getContents() {
    return contents.toArray(new Content[0]);
  }

  public int getContentCount() {
    return contents.size();
  }

  /** The content's index, or -1 when it is not (or no longer) here. */
  public int getIndexOfContent(@NotNull Content content) {
    return contents.indexOf(content);
  }

  public void addContent(@NotNull Content content) {
    addContent(content, contents.size());
  }

  public void addContent(@NotNull Content content, int index) {
    if (contents.contains(content)) return;
    index = Math.max(0, Math.min(index, contents.size()));
    contents.add(index, content);
    content.setManager(this);
    tabs.insertTab(title(content), null, component(content), null, index);
    fire(new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.add), true);
    if (selected == null) setSelectedContent(content);
  }

  public boolean removeContent(@NotNull Content content, boolean dispose) {
    int index = contents.indexOf(content);
    if (index < 0) return false;
    boolean wasSelected = content == selected;
    if (wasSelected) {
      selected = null;
      fireSelection(new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.remove));
    }
    contents.remove(index);
    tabs.removeTabAt(index);
    content.setManager(null);
    fire(new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.remove), false);
    if (dispose) Disposer.dispose(content);
    if (wasSelected && !contents.isEmpty()) setSelectedContent(contents.get(Math.min(index, contents.size() - 1)));
    return true;
  }

  public void removeAllContents(boolean dispose) {
    for (Content content : getContents()) removeContent(content, dispose);
  }

  public @Nullable Content getSelectedContent() {
    return selected;
  }

  public void setSelectedContent(@Nullable Content content) {
    int index = contents.indexOf(content);
    if (index < 0 || content == selected) return;
    Content old = selected;
    selected = content;
    if (old != null) fireSelection(new ContentManagerEvent(this, old, contents.indexOf(old), ContentManagerEvent.ContentOperation.remove));
    if (tabs.getSelectedIndex() != index) tabs.setSelectedIndex(index);
    fireSelection(new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.add));
  }

  public @Nullable Content findContent(String displayName) {
    for (Content content : contents) {
      if (java.util.Objects.equals(content.getDisplayName(), displayName)) return content;
    }
    return null;
  }

  public void addContentManagerListener(@NotNull ContentManagerListener listener) {
    listeners.add(listener);
  }

  public void removeContentManagerListener(@NotNull ContentManagerListener listener) {
    listeners.remove(listener);
  }

  /** The tabs as the window shows them. */
  public @NotNull JComponent getComponent() {
    return tabs;
  }

  public @Nullable ToolWindow getToolWindow() {
    return toolWindow;
  }

  void titleChanged(Content content) {
    int index = contents.indexOf(content);
    if (index >= 0) tabs.setTitleAt(index, title(content));
  }

  private static String title(Content content) {
    String name = content.getDisplayName();
    return name == null ? "" : name;
  }

  private static JComponent component(Content content) {
    return content.getComponent() != null ? content.getComponent() : new JPanel();
  }

  private void fire(ContentManagerEvent event, boolean added) {
    for (ContentManagerListener listener : List.copyOf(listeners)) {
      if (added) listener.contentAdded(event);
      else listener.contentRemoved(event);
    }
  }

  private void fireSelection(ContentManagerEvent event) {
    for (ContentManagerListener listener : List.copyOf(listeners)) listener.selectionChanged(event);
  }
}
