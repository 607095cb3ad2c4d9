// Stand-in for the IntelliJ Platform's DynamicBundle: texts of a properties resource bundle,
// formatted with java.text.MessageFormat.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public class DynamicBundle {
  private final String pathToBundle;
  private ResourceBundle bundle;

  protected DynamicBundle(@NotNull String pathToBundle) {
    this.pathToBundle = pathToBundle;
  }

  /** The formatted text of the key; an empty key (no text asked for) gives an empty text. */
  public @NotNull String getMessage(@NotNull String key, Object @NotNull ... params) {
    if (key.isEmpty()) return "";
    if (bundle == null) bundle = ResourceBundle.getBundle(pathToBundle, java.util.Locale.ROOT, getClass().getClassLoader());
    String text = bundle.getString(key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
