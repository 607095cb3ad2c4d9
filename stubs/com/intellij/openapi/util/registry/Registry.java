// Stand-in for the IntelliJ Platform's Registry: advanced settings by key. The plug-in's keys and
// their defaults come from its <registryKey key= defaultValue=> entries in plugin.xml; the
// platform's own keys that the plug-in reads are given here with the platform's defaults.
package com.intellij.openapi.util.registry;

import com.intellij.host.Host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;

public final class Registry {
  private static final Map<String, String> PLATFORM_KEYS =
    Map.of("ide.projectView.ProjectViewPaneTreeStructure.BuildChildrenInBackground", "false");
  private static final Map<String, RegistryValue> VALUES = new ConcurrentHashMap<>();

  private Registry() {
  }

  public static @NotNull RegistryValue get(@NotNull String key) {
    return VALUES.computeIfAbsent(key, k -> new RegistryValue(k, defaultValue(k)));
  }

  public static boolean is(@NotNull String key) {
    return get(key).asBoolean();
  }

  public static boolean is(@NotNull String key, boolean defaultValue) {
    RegistryValue value = get(key);
    return value.isDefined() ? value.asBoolean() : defaultValue;
  }

  public static int intValue(@NotNull String key) {
    return get(key).asInteger();
  }

  public static int intValue(@NotNull String key, int defaultValue) {
    RegistryValue value = get(key);
    try {
      return value.isDefined() ? value.asInteger() : defaultValue;
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  private static String defaultValue(String key) {
    for (Element element : Host.getInstance().getPlugin().getExtensionElements("com.intellij.registryKey")) {
      if (key.equals(element.getAttribute("key"))) return element.getAttribute("defaultValue");
    }
    return PLATFORM_KEYS.get(key);
  }
}
