// Stand-in for the IntelliJ Platform's FileTemplate: a named file template of the plug-in (name,
// extension and Velocity text), read from its resources fileTemplates/<kind>/<name>.<ext>.ft.
package com.intellij.ide.fileTemplates;

import java.io.StringWriter;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.jetbrains.annotations.NotNull;

public final class FileTemplate {
  public static final String ATTRIBUTE_NAME = "NAME";
  public static final String ATTRIBUTE_PACKAGE_NAME = "PACKAGE_NAME";

  private static VelocityEngine engine;

  private final String name;
  private final String extension;
  private final String text;

  FileTemplate(@NotNull String name, @NotNull String extension, @NotNull String text) {
    this.name = name;
    this.extension = extension;
    this.text = text;
  }

  /** The name without its extension, e.g. "com.intellij.jpb.NewClass" for "com.intellij.jpb.NewClass.java". */
  public @NotNull String getName() {
    return name;
  }

  public @NotNull String getExtension() {
    return extension;
  }

  /** The template's text rendered by Velocity with the given properties. */
  public @NotNull String getText(@NotNull Properties properties) {
    VelocityContext context = new VelocityContext();
    for (String key : properties.stringPropertyNames()) {
      context.put(key, properties.getProperty(key));
    }
    StringWriter out = new StringWriter();
    engine().evaluate(context, out, name + "." + extension, text);
    return out.toString();
  }

  private static synchronized VelocityEngine engine() {
    if (engine == null) {
      VelocityEngine velocity = new VelocityEngine();
      velocity.init();
      engine = velocity;
    }
    return engine;
  }

  @Override
  public String toString() {
    return name + "." + extension;
  }
}
