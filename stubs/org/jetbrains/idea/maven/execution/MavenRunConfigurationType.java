// Stand-in for the Maven plug-in's MavenRunConfigurationType: runs Maven goals on a pom. The host
// does not start Maven: it plays the run out plainly. A goal that names a plug-in ("prefix:goal" or
// "groupId:artifactId[:version]:goal") must find it among the pom's build plug-ins, else the run
// fails with exit code 1 as Maven would; lifecycle phases always run. The callback gets the run's
// process before it starts, so its listeners see the start and the end.
package org.jetbrains.idea.maven.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.idea.maven.model.MavenPlugin;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsManager;

public final class MavenRunConfigurationType {
  private MavenRunConfigurationType() {
  }

  public static void runConfiguration(@NotNull Project project, @NotNull MavenRunnerParameters params,
                                      @Nullable ProgramRunner.Callback callback) {
    ProcessHandler handler = new ProcessHandler();
    if (callback != null) callback.processStarted(new RunContentDescriptor(handler));
    handler.startNotify();
    MavenProject mavenProject = MavenProjectsManager.getInstance(project).getProjects().stream()
      .filter(p -> p.getDirectory().equals(params.getWorkingDirPath()) && p.getFile().getName().equals(params.getPomFileName()))
      .findFirst().orElse(null);
    boolean found = mavenProject != null && params.getGoals().stream().allMatch(goal -> hasPlugin(mavenProject, goal));
    handler.notifyProcessTerminated(found ? 0 : 1);
  }

  private static boolean hasPlugin(MavenProject mavenProject, String goal) {
    String[] parts = goal.split(":");
    if (parts.length == 1) return true;
    for (MavenPlugin plugin : mavenProject.getPlugins()) {
      if (parts.length == 2) {
        String prefix = parts[0];
        if (plugin.getArtifactId().equals(prefix + "-maven-plugin") || plugin.getArtifactId().equals("maven-" + prefix + "-plugin")) return true;
      }
      else if (plugin.getGroupId().equals(parts[0]) && plugin.getArtifactId().equals(parts[1])) {
        return true;
      }
    }
    return false;
  }
}
