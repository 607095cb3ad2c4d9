// Stand-in for the IntelliJ Platform's Injection: a language injected into a string (with the text put
// before and after it).
package com.intellij.lang.injection.general;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Injection {
  @NotNull String getInjectedLanguageId();

  @Nullable Language getInjectedLanguage();

  @NotNull String getPrefix();

  @NotNull String getSuffix();

  @Nullable String getSupportId();
}
