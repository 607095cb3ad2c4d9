// Stand-in for the IntelliJ Platform's SystemInfo: facts about the operating system.
package com.intellij.openapi.util;

public final class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");
  public static final boolean isMac = System.getProperty("os.name", "").startsWith("Mac");

  private SystemInfo() {
  }
}
