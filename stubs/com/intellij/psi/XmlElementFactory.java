// Stand-in for the IntelliJ Platform's XmlElementFactory: makes XML PSI from text. The host's XML
// support provides the implementation as the project's service.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public abstract class XmlElementFactory {
  public static XmlElementFactory getInstance(@NotNull Project project) {
    return project.getService(XmlElementFactory.class);
  }

  public abstract @NotNull XmlTag createTagFromText(@NotNull CharSequence text);
}
