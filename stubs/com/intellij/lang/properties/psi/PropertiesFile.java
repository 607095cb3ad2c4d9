// Stand-in for the IntelliJ Platform's PropertiesFile (properties plug-in): a .properties file as its entries.
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PropertiesFile extends PsiFile {
  /** The first entry with this key, or null. */
  @Nullable IProperty findPropertyByKey(@NotNull String key);

  /** The entries in the order of the file. */
  @NotNull List<IProperty> getProperties();

  /**
   * Adds the entry on a line of its own after the anchor; with no anchor as the first line. After an anchor that
   * has been deleted the entry takes the place the anchor had.
   */
  @NotNull IProperty addPropertyAfter(@NotNull String key, @NotNull String value, @Nullable IProperty anchor);
}
