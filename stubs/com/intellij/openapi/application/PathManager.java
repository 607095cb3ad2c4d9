// Stand-in for the IntelliJ Platform's PathManager: where the host keeps its system files and log.
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {
  private PathManager() {
  }

  public static String getSystemPath() {
    return System.getProperty("idea.system.path", Path.of(System.getProperty("java.io.tmpdir"), "jpb-host").toString());
  }

  public static String getLogPath() {
    return Path.of(getSystemPath(), "log").toString();
  }
}
