// Stand-in for the IntelliJ Platform's XmlElementFactory: makes XML PSI from text. The host's XML
// support provides the implementation (XmlElementFactoryImpl unless a project service is registered).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public abstract class XmlElementFactory {
  public static XmlElementFactory getInstance(@NotNull Project project) {
    XmlElementFactory factory = project.getService(XmlElementFactory.class);
    return factory != null ? factory : new com.intellij.psi.impl.source.xml.XmlElementFactoryImpl(project);
  }

  public abstract @NotNull XmlTag createTagFromText(@NotNull CharSequence text);

  /** An attribute with that name and value in the context of the tag (not added to it). */
  public abstract @NotNull com.intellij.psi.xml.XmlAttribute createAttribute(@NotNull String name, @NotNull String value, @NotNull XmlTag context);
}
