package com.intellij.jpa.jpb.model.core.multilanguage;

import com.intellij.lang.Language;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The source languages the plug-in works with in a project: those its language services are
 * registered for (Java, and Kotlin when the Kotlin plug-in is there).
 */
@Service(Service.Level.PROJECT)
public final class SupportedLanguagesManager {
  private final Project project;

  public SupportedLanguagesManager(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull SupportedLanguagesManager getInstance(@NotNull Project project) {
    return project.getService(SupportedLanguagesManager.class);
  }

  public boolean isLanguageSupported(@Nullable Language language) {
    return language != null && LanguageServiceManager.getInstance(project).hasServices(language);
  }
}
