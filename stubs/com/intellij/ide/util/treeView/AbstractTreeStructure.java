// Stand-in for the IntelliJ Platform's AbstractTreeStructure: a tree given by its root and each element's children.
package com.intellij.ide.util.treeView;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractTreeStructure {
  public abstract @NotNull Object getRootElement();

  public abstract Object @NotNull [] getChildElements(@NotNull Object element);
}
