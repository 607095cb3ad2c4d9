// Stand-in for the IntelliJ Platform's XmlTag: an element of an XML file (a Liquibase changelog) with
// its attributes and sub-tags. Attribute values are set as attribute text: the caller escapes them.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlElement {
  @NotNull String getName();

  @NotNull String getLocalName();

  @Nullable XmlTag getParentTag();

  @Nullable String getAttributeValue(@NotNull String qualifiedName);

  /** Sets the attribute to this text, or removes it when the value is null. */
  void setAttribute(@NotNull String qualifiedName, @Nullable String value);

  XmlTag @NotNull [] findSubTags(@NotNull String qualifiedName);

  XmlTag @NotNull [] getSubTags();

  /** A new tag (not yet added) with this name and body text. */
  @NotNull XmlTag createChildTag(@NotNull String localName, @Nullable String namespace, @Nullable String bodyText, boolean enforceNamespacesDeep);

  /** Adds the tag as the last (or the first) sub-tag and returns the added copy. */
  @NotNull XmlTag addSubTag(XmlTag subTag, boolean first);

  /** What the file's schema says of this tag, or null when the tag's schema is not known. */
  default @Nullable com.intellij.xml.XmlElementDescriptor getDescriptor() {
    return com.intellij.xml.impl.schema.XmlElementDescriptorImpl.forTag(this);
  }
}
