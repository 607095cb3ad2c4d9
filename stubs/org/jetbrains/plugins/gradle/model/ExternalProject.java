// Stand-in for the Gradle plug-in's ExternalProject: a Gradle project as the last import saw it.
package org.jetbrains.plugins.gradle.model;

import org.jetbrains.annotations.Nullable;

public final class ExternalProject {
  private final String version;

  public ExternalProject(@Nullable String version) {
    this.version = version;
  }

  public @Nullable String getVersion() {
    return version;
  }
}
