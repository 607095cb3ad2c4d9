// Stand-in for the IntelliJ Platform's DomFileElement: an XML file's root tag as a DOM element.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;

public final class DomFileElement<T extends DomElement> {
  private final XmlFile file;
  private final T rootElement;

  DomFileElement(@NotNull XmlFile file, @NotNull T rootElement) {
    this.file = file;
    this.rootElement = rootElement;
  }

  public @NotNull XmlFile getFile() {
    return file;
  }

  public @NotNull T getRootElement() {
    return rootElement;
  }
}
