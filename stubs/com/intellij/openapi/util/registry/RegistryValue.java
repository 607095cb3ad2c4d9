// Stand-in for the IntelliJ Platform's RegistryValue: one registry key with its value (the
// plug-in's <registryKey defaultValue=> unless set), and listeners told when it changes.
package com.intellij.openapi.util.registry;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RegistryValue {
  private final String key;
  private final @Nullable String defaultValue;
  private volatile @Nullable String value;
  private final List<RegistryValueListener> listeners = new CopyOnWriteArrayList<>();

  RegistryValue(@NotNull String key, @Nullable String defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public @NotNull String getKey() {
    return key;
  }

  public @NotNull String asString() {
    String current = value != null ? value : defaultValue;
    if (current == null) throw new java.util.MissingResourceException("Registry key " + key + " is not defined", Registry.class.getName(), key);
    return current;
  }

  public boolean asBoolean() {
    return Boolean.parseBoolean(asString());
  }

  public int asInteger() {
    return Integer.parseInt(asString().trim());
  }

  public boolean isDefined() {
    return value != null || defaultValue != null;
  }

  /**
   * Only afterValueChanged is called here; the platform also calls beforeValueChanged first, and
   * it keeps a changed value across restarts, which this stub never does.
   */
  public void setValue(@NotNull String value) {
    this.value = value;
    for (RegistryValueListener listener : listeners) listener.afterValueChanged(this);
  }

  public void setValue(boolean value) {
    setValue(String.valueOf(value));
  }

  public void resetToDefault() {
    if (defaultValue != null) setValue(defaultValue);
  }

  public void addListener(@NotNull RegistryValueListener listener, @NotNull Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  @Override
  public String toString() {
    return key + "=" + (value != null ? value : defaultValue);
  }
}
