// Stand-in for the IntelliJ Platform's ToolWindowManager: the tool windows of a project, one for each
// <toolWindow id= factoryClass=> in plugin.xml, registered when the project opens. A window's
// content is made by its factory when its content manager is first asked for, as the platform does.
package com.intellij.openapi.wm;

import com.intellij.host.Host;
import com.intellij.host.PluginXml;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

@Service(Service.Level.PROJECT)
public final class ToolWindowManager {
  private final Project project;
  private final Map<String, ToolWindow> toolWindows = new LinkedHashMap<>();

  public ToolWindowManager(Project project) {
    this.project = project;
    PluginXml plugin = Host.getInstance().getPlugin();
    for (Element element : plugin.getExtensionElements("com.intellij.toolWindow")) {
      String id = element.getAttribute("id");
      ToolWindowFactory factory = (ToolWindowFactory)plugin.newInstance(element.getAttribute("factoryClass"), null);
      ToolWindowAnchor anchor = ToolWindowAnchor.fromText(element.getAttribute("anchor"));
      toolWindows.put(id, new ToolWindow(this, id, anchor, factory, factory.shouldBeAvailable(project)));
    }
  }

  public static @NotNull ToolWindowManager getInstance(@NotNull Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public @Nullable ToolWindow getToolWindow(@Nullable String id) {
    return id == null ? null : toolWindows.get(id);
  }

  /** The registered tool windows, in plugin.xml order. */
  public @NotNull List<ToolWindow> getToolWindows() {
    return List.copyOf(toolWindows.values());
  }

  public @NotNull Project getProject() {
    return project;
  }
}
