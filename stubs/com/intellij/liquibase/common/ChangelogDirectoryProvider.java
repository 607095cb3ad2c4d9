// Stand-in for the Liquibase plug-in's ChangelogDirectoryProvider: where a new changelog goes for an action event.
package com.intellij.liquibase.common;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangelogDirectoryProvider {
  @Nullable PsiDirectory getChangelogDirectory(@NotNull Project project, @NotNull AnActionEvent event);
}
