// Stand-in for the Liquibase plug-in's LiquibaseSearchHelper: the project's XML changelogs (a databaseChangeLog root).
package com.intellij.liquibase.common;

import com.intellij.host.ProjectFiles;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class LiquibaseSearchHelper {
  private final Project project;

  private LiquibaseSearchHelper(Project project) {
    this.project = project;
  }

  public static @NotNull LiquibaseSearchHelper getInstance(@NotNull Project project) {
    return new LiquibaseSearchHelper(project);
  }

  public @NotNull List<XmlFile> collectDbChangeLogs() {
    List<XmlFile> changeLogs = new ArrayList<>();
    for (var file : ProjectFiles.list(project)) {
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      if (psiFile instanceof XmlFileImpl xmlFile) {
        XmlTag root = xmlFile.getRootTag();
        if (root != null && root.getLocalName().equals("databaseChangeLog")) changeLogs.add(xmlFile);
      }
    }
    return changeLogs;
  }

  /** The contexts the changelogs' change sets name, in the order found. */
  public @NotNull List<String> findAllContexts() {
    return findChangeSetAttributeValues("context");
  }

  /** The labels the changelogs' change sets name, in the order found. */
  public @NotNull List<String> findAllLabels() {
    return findChangeSetAttributeValues("labels");
  }

  private List<String> findChangeSetAttributeValues(String attrName) {
    Set<String> values = new LinkedHashSet<>();
    for (XmlFile changeLog : collectDbChangeLogs()) {
      for (XmlTag changeSet : ((XmlFileImpl) changeLog).getRootTag().findSubTags("changeSet")) {
        String value = changeSet.getAttributeValue(attrName);
        if (value != null && !value.isBlank()) values.add(value.trim());
      }
    }
    return new ArrayList<>(values);
  }
}
