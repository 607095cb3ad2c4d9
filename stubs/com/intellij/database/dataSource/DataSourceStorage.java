// Stand-in for the Database plug-in's DataSourceStorage: the data sources of a project, first those the project keeps
// in its .idea/dataSources.xml (each data-source's name, jdbc-driver, jdbc-url and user-name; $PROJECT_DIR$ stands
// for the project's folder; passwords are not kept there).
package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DataSourceStorage {
  private static final Map<Project, DataSourceStorage> STORAGES = new WeakHashMap<>();
  private final List<LocalDataSource> dataSources = new CopyOnWriteArrayList<>();

  public static synchronized @NotNull DataSourceStorage getProjectStorage(@NotNull Project project) {
    return STORAGES.computeIfAbsent(project, p -> new DataSourceStorage(p.getBasePath()));
  }

  private DataSourceStorage(String projectDir) {
    Path file = projectDir == null ? null : Path.of(projectDir, ".idea", "dataSources.xml");
    if (file == null || !Files.isRegularFile(file)) return;
    try {
      NodeList sources = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("data-source");
      for (int i = 0; i < sources.getLength(); i++) {
        Element source = (Element)sources.item(i);
        String url = text(source, "jdbc-url");
        LocalDataSource dataSource = new LocalDataSource(source.getAttribute("name"), url == null ? null : url.replace("$PROJECT_DIR$", projectDir),
                                                         text(source, "jdbc-driver"), text(source, "user-name"), null);
        dataSource.setProjectUrl(url);
        dataSources.add(dataSource);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file, e);
    }
  }

  private static String text(Element element, String tag) {
    NodeList nodes = element.getElementsByTagName(tag);
    return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
  }

  public @NotNull List<LocalDataSource> getDataSources() {
    return List.copyOf(dataSources);
  }

  public void addDataSource(@NotNull LocalDataSource dataSource) {
    // This stub keeps an added data source only in memory, while the Database plug-in saves added
    // data sources in the project's settings.
    dataSources.add(dataSource);
  }
}
