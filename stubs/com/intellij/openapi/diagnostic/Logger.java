// Stand-in for the IntelliJ Platform's Logger: writes to idea.log in PathManager.getLogPath(),
// and errors to the console as well.
package com.intellij.openapi.diagnostic;

import com.intellij.openapi.application.PathManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;

public class Logger {
  private final String category;

  protected Logger(String category) {
    this.category = category;
  }

  public static @NotNull Logger getInstance(@NotNull Class<?> cl) {
    return new Logger("#" + cl.getName());
  }

  public static @NotNull Logger getInstance(@NotNull String category) {
    return new Logger(category);
  }

  public boolean isDebugEnabled() {
    // One system property turns debug output on for every category at once, where the platform
    // sets it per category.
    return Boolean.getBoolean("idea.log.debug");
  }

  public void debug(String message) {
    if (isDebugEnabled()) write("DEBUG", message, null);
  }

  public void debug(Throwable t) {
    if (isDebugEnabled()) write("DEBUG", String.valueOf(t.getMessage()), t);
  }

  public void info(String message) {
    write("INFO", message, null);
  }

  public void info(Throwable t) {
    write("INFO", String.valueOf(t), t);
  }

  public void warn(String message) {
    warn(message, null);
  }

  public void warn(String message, Throwable t) {
    write("WARN", message, t);
  }

  public void warn(Throwable t) {
    write("WARN", String.valueOf(t), t);
  }

  public void error(String message) {
    error(message, null);
  }

  public void error(Throwable t) {
    error(String.valueOf(t), t);
  }

  public void error(String message, Throwable t) {
    write("ERROR", message, t);
  }

  private synchronized void write(String level, String message, Throwable t) {
    StringWriter text = new StringWriter();
    text.append(LocalDateTime.now().toString()).append(' ').append(level).append(" - ").append(category).append(" - ")
      .append(message).append(System.lineSeparator());
    if (t != null) t.printStackTrace(new PrintWriter(text));
    if (level.equals("ERROR")) System.err.print(text);
    try {
      Path log = Path.of(PathManager.getLogPath(), "idea.log");
      Files.createDirectories(log.getParent());
      Files.writeString(log, text.toString(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
    catch (IOException ignored) {
      // the console copy is enough
    }
  }
}
