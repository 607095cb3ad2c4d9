package com.intellij.jpa.jpb.model.backend.ed.annotation.attr;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class known by several possible qualified names (javax or jakarta), of which the project's
 * libraries decide one.
 */
public interface FqnDescriptor {
  @NotNull String getFqn(@NotNull Project project, @Nullable Module module);

  @NotNull Set<String> getAllPossibleFqns();
}
