// Stand-in for the IntelliJ Platform's XmlAttribute: an attribute of an XML tag, with its value element.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttribute extends XmlElement {
  @NotNull String getName();

  @Nullable String getValue();

  @Nullable XmlAttributeValue getValueElement();
}
