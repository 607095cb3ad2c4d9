// Stand-in for the IntelliJ Platform's XmlElementFactoryImpl: tags made from text, as the root of a file that is not
// on disk.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

public final class XmlElementFactoryImpl extends XmlElementFactory {
  private final Project project;

  public XmlElementFactoryImpl(@NotNull Project project) {
    this.project = project;
  }

  @Override
  public @NotNull XmlTag createTagFromText(@NotNull CharSequence text) {
    XmlTag tag = new XmlFileImpl(project, new LightVirtualFile("dummy.xml", text.toString())).getRootTag();
    if (tag == null) throw new IllegalArgumentException("No tag in: " + text);
    return tag;
  }

  @Override
  public @NotNull com.intellij.psi.xml.XmlAttribute createAttribute(@NotNull String name, @NotNull String value, @NotNull XmlTag context) {
    return new XmlAttributeImpl(name, value, context);
  }
}
