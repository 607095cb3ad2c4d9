// Stand-in for the IntelliJ Platform's Iconable: something with an icon (intentions and fixes show theirs
// in the list at the caret).
package com.intellij.openapi.util;

import javax.swing.Icon;

public interface Iconable {
  int ICON_FLAG_VISIBILITY = 0x0001;
  int ICON_FLAG_READ_STATUS = 0x0002;

  Icon getIcon(int flags);
}
