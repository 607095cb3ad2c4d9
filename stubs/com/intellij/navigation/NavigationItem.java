// Stand-in for the IntelliJ Platform's NavigationItem: an element the user can navigate to, shown by its name.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

public interface NavigationItem {
  @Nullable String getName();
}
