// Stand-in for the IntelliJ Platform's SimpleInjection: an injection given by its language, prefix and suffix.
package com.intellij.lang.injection.general;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleInjection implements Injection {
  private final Language language;
  private final String prefix;
  private final String suffix;
  private final String supportId;

  public SimpleInjection(@NotNull Language language, @NotNull String prefix, @NotNull String suffix, @Nullable String supportId) {
    this.language = language;
    this.prefix = prefix;
    this.suffix = suffix;
    this.supportId = supportId;
  }

  @Override
  public @NotNull String getInjectedLanguageId() {
    return language.getID();
  }

  @Override
  public @Nullable Language getInjectedLanguage() {
    return language;
  }

  @Override
  public @NotNull String getPrefix() {
    return prefix;
  }

  @Override
  public @NotNull String getSuffix() {
    return suffix;
  }

  @Override
  public @Nullable String getSupportId() {
    return supportId;
  }

  @Override
  public String toString() {
    return getInjectedLanguageId() + ": " + prefix + "..." + suffix;
  }
}
