// Stand-in for the Maven plug-in's MavenProject: a project read from its pom.xml (coordinates and
// build plug-ins; a missing version or group is taken from <parent>).
package org.jetbrains.idea.maven.project;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.idea.maven.model.MavenId;
import org.jetbrains.idea.maven.model.MavenPlugin;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class MavenProject {
  private final VirtualFile file;
  private final MavenId mavenId;
  private final List<MavenPlugin> plugins = new ArrayList<>();

  MavenProject(@NotNull VirtualFile file) {
    this.file = file;
    try {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toNioPath().toFile()).getDocumentElement();
      Element parent = child(root, "parent");
      // Property references such as ${...} stay as written here, whereas the Maven plug-in
      // resolves them in a project's coordinates.
      mavenId = new MavenId(text(root, "groupId", parent), text(root, "artifactId", null), text(root, "version", parent));
      Element build = child(root, "build");
      Element buildPlugins = build == null ? null : child(build, "plugins");
      if (buildPlugins != null) {
        // Only this pom's own <build><plugins> are read here; the Maven plug-in's list also holds
        // plug-ins inherited from parent poms.
        for (Node node = buildPlugins.getFirstChild(); node != null; node = node.getNextSibling()) {
          if (node instanceof Element plugin && plugin.getTagName().equals("plugin")) {
            String groupId = text(plugin, "groupId", null);
            plugins.add(new MavenPlugin(groupId == null ? "org.apache.maven.plugins" : groupId, text(plugin, "artifactId", null), text(plugin, "version", null)));
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file.getPath(), e);
    }
  }

  private static @Nullable Element child(Element element, String tag) {
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element child && child.getTagName().equals(tag)) return child;
    }
    return null;
  }

  private static @Nullable String text(Element element, String tag, @Nullable Element fallback) {
    Element child = child(element, tag);
    if (child != null) return child.getTextContent().trim();
    return fallback == null ? null : text(fallback, tag, null);
  }

  public @NotNull MavenId getMavenId() {
    return mavenId;
  }

  public @NotNull List<MavenPlugin> getPlugins() {
    return plugins;
  }

  public @NotNull VirtualFile getFile() {
    return file;
  }

  public @NotNull String getDirectory() {
    return file.getParent().getPath();
  }
}
