// Stand-in for the Maven plug-in's MavenId: the coordinates of a Maven project.
package org.jetbrains.idea.maven.model;

import org.jetbrains.annotations.Nullable;

/**
 * Equal coordinates don't make ids equal here, unlike the plug-in's MavenId.
 */
public final class MavenId {
  private final String groupId;
  private final String artifactId;
  private final String version;

  public MavenId(@Nullable String groupId, @Nullable String artifactId, @Nullable String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  public @Nullable String getGroupId() {
    return groupId;
  }

  public @Nullable String getArtifactId() {
    return artifactId;
  }

  public @Nullable String getVersion() {
    return version;
  }
}
