// Stand-in for the IntelliJ Platform's ProjectView: the project view of a project and its panes, by id.
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class ProjectView {
  private final Map<String, AbstractProjectViewPane> panes = new LinkedHashMap<>();

  public static @NotNull ProjectView getInstance(@NotNull Project project) {
    return project.getService(ProjectView.class);
  }

  public synchronized void addProjectPane(@NotNull AbstractProjectViewPane pane) {
    panes.put(pane.getId(), pane);
  }

  public synchronized void removeProjectPane(@NotNull AbstractProjectViewPane pane) {
    if (panes.remove(pane.getId()) != null) Disposer.dispose(pane);
  }

  public synchronized @Nullable AbstractProjectViewPane getProjectViewPaneById(@NotNull String id) {
    return panes.get(id);
  }

  public synchronized @NotNull List<AbstractProjectViewPane> getPanes() {
    return List.copyOf(panes.values());
  }
}
