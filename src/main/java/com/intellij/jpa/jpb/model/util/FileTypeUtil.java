package com.intellij.jpa.jpb.model.util;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * What kind of file the plug-in's tools are looking at.
 */
public final class FileTypeUtil {
  private FileTypeUtil() {
  }

  /** An SQL script (.sql). */
  public static boolean isSqlFile(@Nullable PsiFile file) {
    return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith(".sql");
  }

  /** A Liquibase changelog: XML, YAML or JSON with a databaseChangeLog root, or a formatted SQL changelog. */
  public static boolean isLiquibaseChangeLog(@Nullable PsiFile file) {
    if (file == null) return false;
    String name = file.getName().toLowerCase(Locale.ROOT);
    String text = file.getText();
    if (text == null) return false;
    if (name.endsWith(".xml") || name.endsWith(".yaml") || name.endsWith(".yml") || name.endsWith(".json")) {
      return text.contains("databaseChangeLog");
    }
    if (name.endsWith(".sql")) {
      return text.trim().toLowerCase(Locale.ROOT).startsWith("--liquibase formatted sql");
    }
    return false;
  }
}
