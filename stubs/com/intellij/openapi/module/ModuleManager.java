// Stand-in for the IntelliJ Platform's ModuleManager: the modules of a project. The host gives each
// project one module, named after the project, over the project's folder.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModuleManager {
  private static final Key<ModuleManager> INSTANCE = Key.create("ModuleManager");

  private final Module module;

  private ModuleManager(Project project) {
    module = new HostModule(project);
  }

  public static @NotNull ModuleManager getInstance(@NotNull Project project) {
    synchronized (project) {
      ModuleManager manager = project.getUserData(INSTANCE);
      if (manager == null) {
        manager = new ModuleManager(project);
        project.putUserData(INSTANCE, manager);
      }
      return manager;
    }
  }

  public Module @NotNull [] getModules() {
    return new Module[]{module};
  }

  /**
   * Does no dependency sorting here and just returns getModules(); the platform returns the
   * modules ordered by their dependencies.
   */
  public Module @NotNull [] getSortedModules() {
    return getModules();
  }

  public @Nullable Module findModuleByName(@NotNull String name) {
    return module.getName().equals(name) ? module : null;
  }

  private record HostModule(@NotNull Project project) implements Module {
    @Override
    public @NotNull String getName() {
      return project.getName();
    }

    @Override
    public @NotNull Project getProject() {
      return project;
    }

    @Override
    public String toString() {
      return "Module: '" + getName() + "'";
    }
  }
}
