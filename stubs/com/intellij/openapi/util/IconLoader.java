// Stand-in for the IntelliJ Platform's IconLoader: an icon painted into an image.
package com.intellij.openapi.util;

import com.intellij.ui.scale.ScaleContext;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public final class IconLoader {
  private IconLoader() {
  }

  /**
   * The scale context is ignored here, so the image is always one pixel per icon unit; the
   * platform scales the image by that context.
   */
  public static @Nullable Image toImage(Icon icon, @Nullable ScaleContext context) {
    if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) return null;
    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    return image;
  }
}
