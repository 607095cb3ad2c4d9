// Stand-in for the Liquibase plug-in's LiquibaseFileTreeElement: a changelog file in its structure, with its
// changeSets as children.
package com.intellij.liquibase.structure;

import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LiquibaseFileTreeElement extends LiquibaseTreeElement<XmlFile> {
  private final boolean showChangeSets;

  public LiquibaseFileTreeElement(@NotNull XmlFile file, @NotNull List<XmlFile> including, boolean showChangeSets, boolean showIncludes) {
    super(file);
    this.showChangeSets = showChangeSets;
  }

  @Override
  public @NotNull Collection<?> getChildren() {
    List<Object> children = new ArrayList<>();
    XmlTag root = getValue() instanceof XmlFileImpl file ? file.getRootTag() : null;
    if (root == null) return children;
    for (var child : root.getChildren()) {
      if (showChangeSets && ((XmlTag)child).getLocalName().equals("changeSet")) children.add(new LiquibaseTreeElement<>((XmlTag)child));
    }
    return children;
  }

  @Override
  public @Nullable String getPresentableText() {
    return getValue().getName();
  }

  @Override
  public @Nullable String getLocationString() {
    return null;
  }

  @Override
  public @Nullable Icon getIcon(boolean open) {
    return getValue().getFileType().getIcon();
  }
}
