// Stand-in for the IntelliJ Platform's XmlElementDescriptor: what the schema says of a tag.
package com.intellij.xml;

import com.intellij.psi.xml.XmlTag;

public interface XmlElementDescriptor {
  XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context);
}
