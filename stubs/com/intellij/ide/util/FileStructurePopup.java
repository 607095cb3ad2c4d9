// Stand-in for the IntelliJ Platform's FileStructurePopup: the text speed search matches for a structure node.
package com.intellij.ide.util;

import org.jetbrains.annotations.Nullable;

public final class FileStructurePopup {
  private FileStructurePopup() {
  }

  public static @Nullable String getSpeedSearchText(@Nullable Object userObject) {
    return userObject == null ? null : userObject.toString();
  }
}
