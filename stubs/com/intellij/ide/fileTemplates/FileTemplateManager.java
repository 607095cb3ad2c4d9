// Stand-in for the IntelliJ Platform's FileTemplateManager: the project's file templates, which
// are the plug-in's resources fileTemplates/j2ee/, internal/ and code/<name>.ft, and the default
// properties every template is rendered with (USER, DATE, TIME, ...).
package com.intellij.ide.fileTemplates;

import com.intellij.host.Host;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the platform, where users can edit file templates in the settings and the edited text is
 * used, templates here come only from the plug-in's bundled resources. Each template is read once
 * per kind and name, then cached in the map for the service's lifetime. A missing resource throws
 * IllegalStateException. Read errors surface as UncheckedIOException.
 */
@Service(Service.Level.PROJECT)
public final class FileTemplateManager {
  private final Project project;
  private final Map<String, FileTemplate> templates = new ConcurrentHashMap<>();

  public FileTemplateManager(Project project) {
    this.project = project;
  }

  public static FileTemplateManager getInstance(@NotNull Project project) {
    return project.getService(FileTemplateManager.class);
  }

  public @NotNull FileTemplate getJ2eeTemplate(@NotNull String templateName) {
    return template("j2ee", templateName);
  }

  public @NotNull FileTemplate getInternalTemplate(@NotNull String templateName) {
    return template("internal", templateName);
  }

  /** A new set of the properties every template knows: the user, the date and time, the project. */
  public @NotNull Properties getDefaultProperties() {
    LocalDateTime now = LocalDateTime.now();
    Properties properties = new Properties();
    properties.setProperty("USER", System.getProperty("user.name", ""));
    properties.setProperty("DATE", now.format(DateTimeFormatter.ofPattern("d/M/yy")));
    properties.setProperty("TIME", now.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)));
    properties.setProperty("YEAR", String.valueOf(now.getYear()));
    properties.setProperty("MONTH", String.format("%02d", now.getMonthValue()));
    properties.setProperty("MONTH_NAME_SHORT", now.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
    properties.setProperty("MONTH_NAME_FULL", now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
    properties.setProperty("DAY", String.format("%02d", now.getDayOfMonth()));
    properties.setProperty("HOUR", String.format("%02d", now.getHour()));
    properties.setProperty("MINUTE", String.format("%02d", now.getMinute()));
    properties.setProperty("PROJECT_NAME", project.getName());
    return properties;
  }

  /** A template name ends in its extension: "com.intellij.jpb.NewClass.java" is read from "<kind>/com.intellij.jpb.NewClass.java.ft". */
  private FileTemplate template(String kind, String templateName) {
    return templates.computeIfAbsent(kind + "/" + templateName, key -> {
      String resource = "fileTemplates/" + key + ".ft";
      try (InputStream stream = Host.getInstance().getPlugin().getClassLoader().getResourceAsStream(resource)) {
        if (stream == null) throw new IllegalStateException("Template not found: " + templateName);
        String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        int dot = templateName.lastIndexOf('.');
        return dot < 0
               ? new FileTemplate(templateName, "", text)
               : new FileTemplate(templateName.substring(0, dot), templateName.substring(dot + 1), text);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }
}
