// Stand-in for the IntelliJ Platform's LanguageInjectionContributor (<languageInjectionContributor>): says
// which language is injected into a string element, if any.
package com.intellij.lang.injection.general;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LanguageInjectionContributor {
  @Nullable Injection getInjection(@NotNull PsiElement context);
}
