// Stand-in for the IntelliJ Platform's XmlAttributeDescriptor: what the schema says of one attribute of a tag.
package com.intellij.xml;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface XmlAttributeDescriptor {
  @NotNull String getName();

  /** The name as written in the context element (no namespace prefixes in this host). */
  default @NotNull String getName(PsiElement context) {
    return getName();
  }
}
