// Part of the stand-in host (no platform counterpart by this name): loads the plug-in from its
// META-INF/plugin.xml, starts the application with its services and listeners, and opens project
// folders: their services, listeners and start-up activities.
package com.intellij.host;

import com.intellij.ide.plugins.CannotUnloadPluginException;
import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.Topic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public final class Host {
  /** The platform's own plug-ins that the host stands in for, as if they were installed. */
  private static final List<String> BUNDLED_PLUGINS = List.of("com.intellij.java");

  private static volatile Host instance;
  private static final Set<String> installedPlugins = ConcurrentHashMap.newKeySet();

  private final PluginXml plugin;
  private Application application;
  private final List<Project> openProjects = new ArrayList<>();
  private final Map<Project, List<String>> startedActivities = new ConcurrentHashMap<>();

  private Host(PluginXml plugin) {
    this.plugin = plugin;
    // the IDE names its platform (product line) in this property; code asks it to know it runs in the IDE
    if (System.getProperty("idea.platform.prefix") == null) System.setProperty("idea.platform.prefix", "idea");
    BUNDLED_PLUGINS.forEach(PluginId::getId);
  }

  public static Host getInstance() {
    Host host = instance;
    if (host != null) return host;
    synchronized (Host.class) {
      if (instance == null) {
        host = new Host(PluginXml.load(Host.class.getClassLoader()));
        instance = host;
        host.application = new Application(host.plugin.getApplicationServices());
        host.subscribe(host.plugin.getApplicationListeners(), host.application.getMessageBus(), null);
      }
      return instance;
    }
  }

  /**
   * Installs one more of the platform's plug-ins until the returned handle is closed, e.g. the Ultimate
   * edition's persistence plug-in (com.intellij.javaee.jpa) to run the code paths of that edition.
   */
  public AutoCloseable installPlugin(String id) {
    boolean installed = PluginId.findId(id) != null;
    PluginId.getId(id);
    boolean added = installedPlugins.add(id);
    return () -> {
      if (!installed) PluginId.unregister(id);
      if (added) installedPlugins.remove(id);
    };
  }

  /** Whether the plug-in of that id is installed: this plug-in, the platform's own ones and those installed since. */
  public static boolean isPluginInstalled(String id) {
    Host host = instance;
    return BUNDLED_PLUGINS.contains(id) || installedPlugins.contains(id) || host != null && id.equals(host.plugin.getPluginId().getIdString());
  }

  public PluginXml getPlugin() {
    return plugin;
  }

  public Application getApplication() {
    return application;
  }

  public synchronized List<Project> getOpenProjects() {
    return List.copyOf(openProjects);
  }

  /** Opens a project folder: its services, its listeners, its tool windows, its start-up activities, then announces its roots. */
  public Project openProject(Path folder) {
    Project project = new Project(folder, plugin.getProjectServices());
    synchronized (this) {
      openProjects.add(project);
    }
    subscribe(plugin.getProjectListeners(), project.getMessageBus(), project);
    com.intellij.openapi.wm.ToolWindowManager.getInstance(project);
    List<String> started = new ArrayList<>();
    startedActivities.put(project, started);
    for (Object activity : plugin.getExtensions("com.intellij.postStartupActivity", project)) {
      StartupRunner.runActivity((ProjectActivity)activity, project);
      started.add(activity.getClass().getName());
    }
    com.intellij.openapi.startup.StartupManager.getInstance(project).projectOpened();
    // The module's roots are set up now (the platform announces them once its project model is loaded).
    project.getMessageBus().syncPublisher(com.intellij.openapi.roots.ModuleRootListener.TOPIC)
      .rootsChanged(new com.intellij.openapi.roots.ModuleRootEvent(project));
    return project;
  }

  /** The start-up activities that ran for a project, in their order. */
  public List<String> getStartedActivities(Project project) {
    return startedActivities.getOrDefault(project, List.of());
  }

  public void closeProject(Project project) {
    synchronized (this) {
      openProjects.remove(project);
    }
    startedActivities.remove(project);
    project.dispose();
  }

  /** Asks the plug-in's listeners whether it may be unloaded; a veto names its reason. */
  public String checkCanUnloadPlugin() {
    try {
      application.getMessageBus().syncPublisher(DynamicPluginListener.TOPIC).checkUnloadPlugin(plugin);
      return null;
    }
    catch (CannotUnloadPluginException e) {
      return e.getMessage();
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void subscribe(List<Element> listeners, MessageBus bus, Project project) {
    for (Element listener : listeners) {
      Topic topic = topicOf(listener.getAttribute("topic"));
      bus.connect().subscribe(topic, plugin.newInstance(listener.getAttribute("class"), project));
    }
  }

  private Topic<?> topicOf(String listenerClassName) {
    try {
      Class<?> listenerClass = Class.forName(listenerClassName, true, plugin.getClassLoader());
      for (Field field : listenerClass.getFields()) {
        if (Modifier.isStatic(field.getModifiers()) && Topic.class.isAssignableFrom(field.getType())) {
          Topic<?> topic = (Topic<?>)field.get(null);
          if (topic.getListenerClass() == listenerClass) return topic;
        }
        // a Kotlin interface keeps its topic in its companion object, read through a getter
        if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("Companion")) {
          Object companion = field.get(null);
          for (java.lang.reflect.Method getter : companion.getClass().getMethods()) {
            if (getter.getParameterCount() == 0 && Topic.class.isAssignableFrom(getter.getReturnType())) {
              Topic<?> topic = (Topic<?>)getter.invoke(companion);
              if (topic.getListenerClass() == listenerClass) return topic;
            }
          }
        }
      }
      throw new IllegalStateException("No topic for listener " + listenerClassName);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot find topic " + listenerClassName, e);
    }
  }
}
