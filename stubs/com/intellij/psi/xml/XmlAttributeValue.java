// Stand-in for the IntelliJ Platform's XmlAttributeValue: the value of an XML attribute, as PSI.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

public interface XmlAttributeValue extends XmlElement {
  @NotNull String getValue();
}
