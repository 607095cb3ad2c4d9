// Stand-in for the Liquibase plug-in's LiquibaseTreeElement: an element of its changelog structure (a changelog,
// a changeSet, a change) with its text, icon, location and children.
package com.intellij.liquibase.structure;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LiquibaseTreeElement<T extends PsiElement> {
  private final T value;

  public LiquibaseTreeElement(@NotNull T value) {
    this.value = value;
  }

  public @NotNull T getValue() {
    return value;
  }

  public @NotNull Project getProject() {
    return value.getProject();
  }

  /** A changeSet shows its id (author as location); a change its tag name (the table as location). */
  public @NotNull Collection<?> getChildren() {
    if (!(value instanceof XmlTag tag)) return java.util.List.of();
    return Arrays.stream(tag.getChildren()).map(child -> new LiquibaseTreeElement<>((XmlTag)child)).toList();
  }

  public @Nullable String getPresentableText() {
    if (!(value instanceof XmlTag tag)) return null;
    return tag.getLocalName().equals("changeSet") ? tag.getAttributeValue("id") : tag.getLocalName();
  }

  public @Nullable String getLocationString() {
    if (!(value instanceof XmlTag tag)) return null;
    return tag.getLocalName().equals("changeSet") ? tag.getAttributeValue("author") : tag.getAttributeValue("tableName");
  }

  public @Nullable Icon getIcon(boolean open) {
    return AllIcons.Nodes.Tag;
  }

  /** The folder of the changelog the element is in. */
  public @Nullable PsiDirectory getChangelogDirectory() {
    return value.getContainingFile() == null ? null : value.getContainingFile().getContainingDirectory();
  }
}
