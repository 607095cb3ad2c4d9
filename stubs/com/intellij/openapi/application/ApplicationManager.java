// Stand-in for the IntelliJ Platform's ApplicationManager: the one running host application.
package com.intellij.openapi.application;

import com.intellij.host.Host;

public final class ApplicationManager {
  private ApplicationManager() {
  }

  public static Application getApplication() {
    return Host.getInstance().getApplication();
  }
}
