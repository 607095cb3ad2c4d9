// Stand-in for the IntelliJ Platform's BrowserUtil: opens a web address in the system browser (logged when there is none).
package com.intellij.ide;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

public final class BrowserUtil {
  private static final Logger LOG = Logger.getInstance(BrowserUtil.class);

  private BrowserUtil() {
  }

  public static void browse(@NotNull String url) {
    if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      try {
        Desktop.getDesktop().browse(URI.create(url));
        return;
      }
      catch (Exception e) {
        LOG.warn("Cannot open " + url + ": " + e.getMessage());
      }
    }
    LOG.info("Browse: " + url);
  }
}
