// Stand-in for the Gradle plug-in's ExternalProjectDataCache: the imported Gradle projects. The host
// reads a root project from its build script: the `version` it assigns (Groovy or Kotlin DSL).
package org.jetbrains.plugins.gradle.service.project.data;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.model.ExternalProject;

public final class ExternalProjectDataCache {
  private static final Pattern VERSION = Pattern.compile("(?m)^\\s*version\\s*=?\\s*[\"']([^\"']*)[\"']");

  public static @NotNull ExternalProjectDataCache getInstance(@NotNull Project project) {
    return new ExternalProjectDataCache();
  }

  public @Nullable ExternalProject getRootExternalProject(@NotNull String externalProjectPath) {
    for (String name : new String[]{"build.gradle", "build.gradle.kts"}) {
      Path script = Path.of(externalProjectPath, name);
      if (!Files.exists(script)) continue;
      try {
        Matcher matcher = VERSION.matcher(Files.readString(script));
        return new ExternalProject(matcher.find() ? matcher.group(1) : null);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return null;
  }
}
