// Stand-in for the Kotlin plug-in's KotlinFileType: .kt files in the Kotlin language.
package org.jetbrains.kotlin.idea;

import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

public final class KotlinFileType extends LanguageFileType {
  public static final KotlinFileType INSTANCE = new KotlinFileType();

  private KotlinFileType() {
    super(KotlinLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "Kotlin";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "kt";
  }
}
