// Stand-in for the IntelliJ Platform's DomElement: an XML tag seen through an interface of getters.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public interface DomElement {
  @Nullable XmlTag getXmlTag();
}
