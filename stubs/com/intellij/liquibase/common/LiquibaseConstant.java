// Stand-in for the Liquibase plug-in's LiquibaseConstant: what a changelog is, and which changes Liquibase can roll
// back by itself (those liquibase-core gives an inverse).
package com.intellij.liquibase.common;

import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlTag;

import liquibase.Scope;
import liquibase.change.Change;
import liquibase.change.ChangeFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiquibaseConstant {
  private LiquibaseConstant() {
  }

  public static boolean isLiquibaseChangeLog(@Nullable PsiFile file) {
    XmlTag root = file instanceof XmlFileImpl xmlFile ? xmlFile.getRootTag() : null;
    return root != null && root.getLocalName().equals("databaseChangeLog");
  }

  public static boolean isAutoRollbackSupported(@NotNull String tagName) {
    try {
      Change change = Scope.getCurrentScope().getSingleton(ChangeFactory.class).create(tagName);
      return change != null && change.supportsRollback(null);
    }
    catch (RuntimeException e) {
      return false;
    }
  }

  /** The icon of a changelog tag in the Liquibase views. */
  public static @NotNull javax.swing.Icon getIconByTag(@NotNull XmlTag tag) {
    return tag.getLocalName().equals("changeSet") ? com.intellij.liquibase.common.icons.LiquibaseCommonIcons.Changeset : com.intellij.icons.AllIcons.Nodes.Tag;
  }
}
