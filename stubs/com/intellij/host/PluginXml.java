// Part of the stand-in host (no platform counterpart by this name): the plug-in as its
// META-INF/plugin.xml declares it: id and name, services, extension points and extensions,
// listeners and actions. Extensions are created from their class names on first use.
package com.intellij.host;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PluginXml implements IdeaPluginDescriptor {
  private final ClassLoader loader;
  private final PluginId id;
  private final String name;
  private final List<String> resourceBundles = new ArrayList<>();
  private final Map<String, String> extensionPoints = new LinkedHashMap<>();
  private final Map<String, List<Element>> extensions = new LinkedHashMap<>();
  private final Map<Element, String> requiredPlugins = new IdentityHashMap<>();
  private final Map<String, String> applicationServices = new HashMap<>();
  private final Map<String, String> projectServices = new HashMap<>();
  private final List<Element> applicationListeners = new ArrayList<>();
  private final List<Element> projectListeners = new ArrayList<>();
  private final List<Element> actionElements = new ArrayList<>();
  private final Map<Element, Object> applicationInstances = new IdentityHashMap<>();
  private final Map<Project, Map<Element, Object>> projectInstances = new WeakHashMap<>();

  private PluginXml(Element root, ClassLoader loader) {
    this.loader = loader;
    id = PluginId.getId(text(root, "id"));
    name = text(root, "name");
    for (Element element : children(root)) {
      switch (element.getTagName()) {
        case "resource-bundle" -> resourceBundles.add(element.getTextContent().trim());
        case "extensionPoints" -> {
          for (Element point : children(element)) {
            String qualifiedName = point.getAttribute("qualifiedName");
            if (qualifiedName.isEmpty()) qualifiedName = id.getIdString() + "." + point.getAttribute("name");
            String type = point.getAttribute("interface");
            extensionPoints.put(qualifiedName, type.isEmpty() ? point.getAttribute("beanClass") : type);
          }
        }
        case "extensions" -> addExtensions(element, null);
        case "depends" -> {
          // an optional dependency's config file: its extensions count only while that plug-in is installed
          String configFile = element.getAttribute("config-file");
          if (configFile.isEmpty()) continue;
          for (Element part : children(parse(loader, "META-INF/" + configFile))) {
            if (part.getTagName().equals("extensions")) addExtensions(part, element.getTextContent().trim());
          }
        }
        case "applicationListeners" -> applicationListeners.addAll(children(element));
        case "projectListeners" -> projectListeners.addAll(children(element));
        case "actions" -> actionElements.addAll(children(element));
        default -> { }
      }
    }
  }

  private void addExtensions(Element element, String requiredPlugin) {
    // Only defaultExtensionNs is read, so an extensions element that names its namespace through
    // xmlns, which the platform also accepts, gets point names beginning with a lone dot here.
    String namespace = element.getAttribute("defaultExtensionNs");
    for (Element extension : children(element)) {
      String point = namespace + "." + extension.getTagName();
      extensions.computeIfAbsent(point, p -> new ArrayList<>()).add(extension);
      if (requiredPlugin != null) requiredPlugins.put(extension, requiredPlugin);
      switch (point) {
        case "com.intellij.applicationService" -> register(applicationServices, extension);
        case "com.intellij.projectService" -> register(projectServices, extension);
        default -> { }
      }
    }
  }

  public static PluginXml load(ClassLoader loader) {
    return new PluginXml(parse(loader, "META-INF/plugin.xml"), loader);
  }

  private static Element parse(ClassLoader loader, String resource) {
    try (InputStream stream = loader.getResourceAsStream(resource)) {
      if (stream == null) throw new IllegalStateException(resource + " is not on the class path");
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + resource, e);
    }
  }

  @Override
  public @NotNull PluginId getPluginId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  public ClassLoader getClassLoader() {
    return loader;
  }

  public List<String> getResourceBundles() {
    return resourceBundles;
  }

  /** Extension point name to the interface (or bean class) it declares. */
  public Map<String, String> getExtensionPoints() {
    return extensionPoints;
  }

  /** The elements registered under an extension point, with their attributes as written (those of uninstalled optional dependencies left out). */
  public List<Element> getExtensionElements(String point) {
    return extensions.getOrDefault(point, List.of()).stream()
      .filter(element -> !requiredPlugins.containsKey(element) || Host.isPluginInstalled(requiredPlugins.get(element)))
      .toList();
  }

  public Map<String, List<Element>> getAllExtensionElements() {
    return extensions;
  }

  public Map<String, String> getApplicationServices() {
    return applicationServices;
  }

  public Map<String, String> getProjectServices() {
    return projectServices;
  }

  public List<Element> getApplicationListeners() {
    return applicationListeners;
  }

  public List<Element> getProjectListeners() {
    return projectListeners;
  }

  public List<Element> getActionElements() {
    return actionElements;
  }

  /** The extensions of a point, created once per application, or once per project if one is given. */
  @SuppressWarnings("unchecked")
  public synchronized <T> List<T> getExtensions(String point, Project project) {
    Map<Element, Object> instances = project == null
                                     ? applicationInstances
                                     : projectInstances.computeIfAbsent(project, p -> new IdentityHashMap<>());
    List<T> result = new ArrayList<>();
    for (Element element : getExtensionElements(point)) {
      String className = implementationClass(element);
      if (className == null) continue;
      Object instance = instances.get(element);
      if (instance == null) {
        try {
          instance = newInstance(className, project);
        }
        catch (IllegalStateException e) {
          // an extension whose constructor says it does not apply here is left out
          if (e.getCause() instanceof java.lang.reflect.InvocationTargetException target
              && target.getCause() instanceof com.intellij.openapi.extensions.ExtensionNotApplicableException) continue;
          throw e;
        }
        instances.put(element, instance);
      }
      result.add((T)instance);
    }
    return result;
  }

  public static String implementationClass(Element element) {
    for (String attribute : List.of("implementation", "implementationClass", "instance", "serviceImplementation")) {
      if (element.hasAttribute(attribute)) return element.getAttribute(attribute);
    }
    String className = text(element, "className");
    return className.isEmpty() ? null : className;
  }

  public Object newInstance(String className, Project project) {
    try {
      Class<?> type = Class.forName(className, true, loader);
      for (java.lang.reflect.Field field : type.getFields()) {
        if (field.getName().equals("INSTANCE") && field.getType() == type) return field.get(null);
      }
      for (Constructor<?> constructor : type.getDeclaredConstructors()) {
        Class<?>[] parameters = constructor.getParameterTypes();
        if (parameters.length == 0 || parameters.length == 1 && parameters[0] == Project.class && project != null) {
          constructor.setAccessible(true);
          return parameters.length == 0 ? constructor.newInstance() : constructor.newInstance(project);
        }
        if (parameters.length == 1 && parameters[0] == kotlinx.coroutines.CoroutineScope.class) {
          // an extension that launches work gets a scope of its own
          constructor.setAccessible(true);
          return constructor.newInstance(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null)));
        }
      }
      throw new IllegalStateException("No usable constructor in " + className);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + className, e);
    }
  }

  public static List<Element> children(Element parent) {
    List<Element> result = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element element) result.add(element);
    }
    return result;
  }

  private static String text(Element parent, String tag) {
    for (Element element : children(parent)) {
      if (element.getTagName().equals(tag)) return element.getTextContent().trim();
    }
    return "";
  }

  private static void register(Map<String, String> services, Element element) {
    // Only serviceImplementation is read, while the platform also honours
    // testServiceImplementation and headlessImplementation and prefers them in tests or headless
    // runs, so such services get their normal class here.
    String implementation = element.getAttribute("serviceImplementation");
    String serviceInterface = element.getAttribute("serviceInterface");
    services.put(serviceInterface.isEmpty() ? implementation : serviceInterface, implementation);
  }
}
