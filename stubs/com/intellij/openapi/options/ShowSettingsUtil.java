// Stand-in for the IntelliJ Platform's ShowSettingsUtil: opens a settings page by display name in a
// settings dialog. The pages are those plugin.xml registers (<projectConfigurable>,
// <applicationConfigurable> with instance= or provider=, <configurableProvider>). A page with
// children (others name its id as parentId) shows its own form, if any, and the children's as tabs.
package com.intellij.openapi.options;

import com.intellij.host.Host;
import com.intellij.host.PluginXml;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();
  private static final List<String> POINTS =
    List.of("com.intellij.applicationConfigurable", "com.intellij.projectConfigurable", "com.intellij.configurableProvider");

  /** A registered settings page: its element, display name and the pages under it. */
  public record Page(Element element, String id, String parentId, String displayName) {
  }

  public static @NotNull ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  /** Shows the registered page with this display name; nothing when none has it. */
  public void showSettingsDialog(@Nullable Project project, @NotNull String nameToSelect) {
    Page page = findPage(project, nameToSelect);
    if (page == null) return;
    new SettingsDialog(project, page.displayName(), configurables(project, page)).show();
  }

  /** The registered pages that apply here, in plugin.xml order. */
  public @NotNull List<Page> getPages(@Nullable Project project) {
    PluginXml plugin = Host.getInstance().getPlugin();
    List<Page> pages = new ArrayList<>();
    for (String point : POINTS) {
      for (Element element : plugin.getExtensionElements(point)) {
        if (point.endsWith("projectConfigurable") && project == null) continue;
        String name = displayName(plugin, element);
        if (name == null) {
          Configurable configurable = create(project, element);
          if (configurable == null) continue;
          name = configurable.getDisplayName();
        }
        else if (element.hasAttribute("provider") && create(project, element) == null) {
          continue;
        }
        pages.add(new Page(element, element.getAttribute("id"), element.getAttribute("parentId"), name));
      }
    }
    return pages;
  }

  public @Nullable Page findPage(@Nullable Project project, @NotNull String displayName) {
    return getPages(project).stream().filter(page -> displayName.equals(page.displayName())).findFirst().orElse(null);
  }

  /** The forms a page shows: its own (if it has an instance) and those of the pages under it. */
  public @NotNull List<Configurable> configurables(@Nullable Project project, @NotNull Page page) {
    List<Configurable> result = new ArrayList<>();
    Configurable own = create(project, page.element());
    if (own != null) result.add(own);
    if (!page.id().isEmpty()) {
      for (Page child : getPages(project)) {
        if (page.id().equals(child.parentId())) result.addAll(configurables(project, child));
      }
    }
    return result;
  }

  private static @Nullable Configurable create(@Nullable Project project, Element element) {
    PluginXml plugin = Host.getInstance().getPlugin();
    String instance = element.hasAttribute("instance") ? element.getAttribute("instance") : element.getAttribute("implementation");
    if (!instance.isEmpty()) return (Configurable)plugin.newInstance(instance, project);
    if (element.hasAttribute("provider")) {
      ConfigurableProvider provider = (ConfigurableProvider)plugin.newInstance(element.getAttribute("provider"), project);
      return provider.canCreateConfigurable() ? provider.createConfigurable() : null;
    }
    return null;
  }

  private static @Nullable String displayName(PluginXml plugin, Element element) {
    if (element.hasAttribute("displayName")) return element.getAttribute("displayName");
    if (!element.hasAttribute("key")) return null;
    List<String> bundles = element.hasAttribute("bundle") ? List.of(element.getAttribute("bundle")) : plugin.getResourceBundles();
    for (String bundle : bundles) {
      try {
        return ResourceBundle.getBundle(bundle, Locale.ROOT, plugin.getClassLoader()).getString(element.getAttribute("key"));
      }
      catch (MissingResourceException ignored) {
        // not in this bundle
      }
    }
    throw new IllegalStateException("No text for settings key " + element.getAttribute("key"));
  }
}
