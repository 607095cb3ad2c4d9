// Stand-in for the IntelliJ Platform's ExtensionPointName: the extensions registered in plugin.xml
// under one extension point, created once each.
package com.intellij.openapi.extensions;

import com.intellij.host.Host;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExtensionPointName<T> {
  private final String name;

  public ExtensionPointName(@NotNull String name) {
    this.name = name;
  }

  public static <T> @NotNull ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull List<T> getExtensionList() {
    return Host.getInstance().getPlugin().getExtensions(name, null);
  }

  /** The extensions of a project-level point, created for the project (the area). */
  public @NotNull List<T> getExtensionList(@org.jetbrains.annotations.Nullable AreaInstance area) {
    return Host.getInstance().getPlugin().getExtensions(name, area instanceof com.intellij.openapi.project.Project project ? project : null);
  }

  /** Calls the action on each extension; a failing extension is logged and the rest still run. */
  public void forEachExtensionSafe(@NotNull java.util.function.Consumer<? super T> action) {
    for (T extension : getExtensionList()) {
      try {
        action.accept(extension);
      }
      catch (RuntimeException e) {
        com.intellij.openapi.diagnostic.Logger.getInstance(ExtensionPointName.class).error(e);
      }
    }
  }

  /** The extensions as an array of the type the extension point declares. */
  @SuppressWarnings("unchecked")
  public T @NotNull [] getExtensions() {
    List<T> extensions = getExtensionList();
    String type = Host.getInstance().getPlugin().getExtensionPoints().get(name);
    Class<?> componentType = Object.class;
    try {
      if (type != null && !type.isEmpty()) componentType = Class.forName(type, false, Host.getInstance().getPlugin().getClassLoader());
    }
    catch (ClassNotFoundException e) {
      // an undeclared type: a plain array
    }
    return extensions.toArray((T[])java.lang.reflect.Array.newInstance(componentType, extensions.size()));
  }

  @Override
  public String toString() {
    return name;
  }
}
