// Stand-in for the IntelliJ Platform's ImageUtil: scaling and converting images.
package com.intellij.util.ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class ImageUtil {
  private ImageUtil() {
  }

  public static Image scaleImage(Image image, double scale) {
    if (scale == 1.0) return image;
    int width = Math.max(1, (int)Math.round(image.getWidth(null) * scale));
    int height = Math.max(1, (int)Math.round(image.getHeight(null) * scale));
    return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
  }

  /**
   * The inUserScale flag is ignored here. The platform's version uses it when converting
   * HiDPI-scaled images.
   */
  public static BufferedImage toBufferedImage(Image image, boolean inUserScale) {
    if (image instanceof BufferedImage buffered) return buffered;
    BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = result.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return result;
  }
}
