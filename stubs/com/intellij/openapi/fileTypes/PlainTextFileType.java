// Stand-in for the IntelliJ Platform's PlainTextFileType: files the host knows no language for.
package com.intellij.openapi.fileTypes;

import com.intellij.util.IconUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the IntelliJ Platform's, this is no LanguageFileType, so it carries no language.
 */
public final class PlainTextFileType implements FileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() {
  }

  @Override
  public @NotNull String getName() {
    return "PLAIN_TEXT";
  }

  @Override
  public @NotNull String getDescription() {
    return "Plain text";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "txt";
  }

  @Override
  public Icon getIcon() {
    return IconUtil.blank(16);
  }

  @Override
  public String toString() {
    return getName();
  }
}
