// Stand-in for the Maven plug-in's MavenPlugin: a build plug-in declared in a pom.xml.
package org.jetbrains.idea.maven.model;

public final class MavenPlugin {
  private final String groupId;
  private final String artifactId;
  private final String version;

  public MavenPlugin(String groupId, String artifactId, String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getArtifactId() {
    return artifactId;
  }

  public String getVersion() {
    return version;
  }

  public String getDisplayString() {
    return groupId + ":" + artifactId + ":" + version;
  }
}
