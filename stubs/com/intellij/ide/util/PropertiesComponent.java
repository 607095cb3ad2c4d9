// Stand-in for the IntelliJ Platform's PropertiesComponent: small named values remembered by the
// application or a project (in memory). A value equal to its default is removed, as the platform does.
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service({Service.Level.APP, Service.Level.PROJECT})
public final class PropertiesComponent {
  // Nothing here is saved, so every value is lost on restart, unlike the platform's component,
  // which stores them with the application or project settings.
  private final Map<String, String> values = new ConcurrentHashMap<>();

  public static @NotNull PropertiesComponent getInstance() {
    return ApplicationManager.getApplication().getService(PropertiesComponent.class);
  }

  public static @NotNull PropertiesComponent getInstance(@NotNull Project project) {
    return project.getService(PropertiesComponent.class);
  }

  public @Nullable String getValue(@NotNull String name) {
    return values.get(name);
  }

  public @NotNull String getValue(@NotNull String name, @NotNull String defaultValue) {
    String value = values.get(name);
    return value == null ? defaultValue : value;
  }

  public boolean isValueSet(@NotNull String name) {
    return values.containsKey(name);
  }

  public boolean isTrueValue(@NotNull String name) {
    return Boolean.parseBoolean(values.get(name));
  }

  public boolean getBoolean(@NotNull String name) {
    return isTrueValue(name);
  }

  public boolean getBoolean(@NotNull String name, boolean defaultValue) {
    String value = values.get(name);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  public void setValue(@NotNull String name, @Nullable String value) {
    if (value == null) values.remove(name);
    else values.put(name, value);
  }

  public void setValue(@NotNull String name, @Nullable String value, @Nullable String defaultValue) {
    setValue(name, value == null || value.equals(defaultValue) ? null : value);
  }

  public void setValue(@NotNull String name, boolean value) {
    setValue(name, String.valueOf(value));
  }

  public void setValue(@NotNull String name, boolean value, boolean defaultValue) {
    setValue(name, value == defaultValue ? null : String.valueOf(value));
  }

  public void unsetValue(@NotNull String name) {
    values.remove(name);
  }
}
