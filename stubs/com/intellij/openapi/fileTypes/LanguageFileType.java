// Stand-in for the IntelliJ Platform's LanguageFileType: a file type whose files are in a language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.util.IconUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class LanguageFileType implements FileType {
  private final Language language;

  protected LanguageFileType(@NotNull Language language) {
    this.language = language;
  }

  public final @NotNull Language getLanguage() {
    return language;
  }

  @Override
  public @NotNull String getDescription() {
    return language.getDisplayName();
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
