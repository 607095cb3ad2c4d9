// Stand-in for the IntelliJ Platform's ExternalSystemModulePropertyManager: what the external build
// system (Gradle) recorded for a module. The host's module is a Gradle one when its project folder
// holds a build.gradle(.kts); its root project path is then that folder.
package com.intellij.openapi.externalSystem;

import com.intellij.openapi.module.Module;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExternalSystemModulePropertyManager {
  private final Module module;

  private ExternalSystemModulePropertyManager(Module module) {
    this.module = module;
  }

  public static @NotNull ExternalSystemModulePropertyManager getInstance(@NotNull Module module) {
    return new ExternalSystemModulePropertyManager(module);
  }

  public @Nullable String getRootProjectPath() {
    Path folder = Path.of(module.getProject().getBasePath());
    boolean gradle = Files.exists(folder.resolve("build.gradle")) || Files.exists(folder.resolve("build.gradle.kts"));
    return gradle ? folder.toString() : null;
  }
}
