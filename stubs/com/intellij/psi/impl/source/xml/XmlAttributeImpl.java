// Stand-in for the IntelliJ Platform's XmlAttributeImpl: an attribute made from a name and a value in the context
// of a tag (not added to it); its value element answers for the same context.
package com.intellij.psi.impl.source.xml;

import com.intellij.host.psi.HostElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public final class XmlAttributeImpl extends HostElement implements XmlAttribute {
  private final String name;
  private final String value;
  private final XmlTag context;
  private final XmlAttributeValue valueElement = new Value();

  public XmlAttributeImpl(@NotNull String name, @NotNull String value, @NotNull XmlTag context) {
    this.name = name;
    this.value = value;
    this.context = context;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public @NotNull String getValue() {
    return value;
  }

  @Override
  public @NotNull XmlAttributeValue getValueElement() {
    return valueElement;
  }

  /**
   * This gives the context tag even though the attribute was never added to it, while the
   * platform's factory builds the attribute inside a separate dummy tag.
   */
  @Override
  public PsiElement getParent() {
    return context;
  }

  @Override
  public PsiFile getContainingFile() {
    return context.getContainingFile();
  }

  @Override
  public @NotNull Project getProject() {
    return context.getProject();
  }

  @Override
  public String getText() {
    return name + "=\"" + value + "\"";
  }

  private final class Value extends HostElement implements XmlAttributeValue {
    @Override
    public @NotNull String getValue() {
      return value;
    }

    @Override
    public PsiElement getParent() {
      return XmlAttributeImpl.this;
    }

    @Override
    public PsiFile getContainingFile() {
      return context.getContainingFile();
    }

    @Override
    public @NotNull Project getProject() {
      return context.getProject();
    }

    @Override
    public String getText() {
      return "\"" + value + "\"";
    }
  }
}
