// Stand-in for the Maven plug-in's MavenDataKeys: what the Maven tool window puts in the data context.
package org.jetbrains.idea.maven.utils;

import com.intellij.openapi.actionSystem.DataKey;

import java.util.List;

public final class MavenDataKeys {
  /** The goals selected in the Maven tool window. */
  public static final DataKey<List<String>> MAVEN_GOALS = DataKey.create("MAVEN_GOALS");

  private MavenDataKeys() {
  }
}
