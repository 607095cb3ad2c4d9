// Stand-in for the Maven plug-in's MavenRunnerParameters: what a Maven run executes, and where.
package org.jetbrains.idea.maven.execution;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MavenRunnerParameters {
  private final boolean pomExecution;
  private final String workingDirPath;
  private final String pomFileName;
  private final List<String> goals;
  private final Collection<String> enabledProfiles;
  private final Collection<String> disabledProfiles;

  public MavenRunnerParameters(boolean isPomExecution, @NotNull String workingDirPath, @NotNull String pomFileName,
                               @NotNull List<String> goals, @NotNull Collection<String> explicitEnabledProfiles,
                               @NotNull Collection<String> explicitDisabledProfiles) {
    this.pomExecution = isPomExecution;
    this.workingDirPath = workingDirPath;
    this.pomFileName = pomFileName;
    // These are unmodifiable copies that throw on null elements, whereas the plug-in's class has
    // setters and mutable goals.
    this.goals = List.copyOf(goals);
    this.enabledProfiles = List.copyOf(explicitEnabledProfiles);
    this.disabledProfiles = List.copyOf(explicitDisabledProfiles);
  }

  public boolean isPomExecution() {
    return pomExecution;
  }

  public @NotNull String getWorkingDirPath() {
    return workingDirPath;
  }

  public @NotNull String getPomFileName() {
    return pomFileName;
  }

  public @NotNull List<String> getGoals() {
    return goals;
  }

  public @NotNull Collection<String> getEnabledProfiles() {
    return enabledProfiles;
  }

  public @NotNull Collection<String> getDisabledProfiles() {
    return disabledProfiles;
  }
}
