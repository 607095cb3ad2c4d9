// Stand-in for the IntelliJ Platform's GenericAttributeValue: an attribute of a DOM element's tag.
package com.intellij.util.xml;

import org.jetbrains.annotations.Nullable;

public interface GenericAttributeValue<T> {
  @Nullable T getValue();
}
