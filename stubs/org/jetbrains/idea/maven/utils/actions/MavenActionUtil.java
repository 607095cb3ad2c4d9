// Stand-in for the Maven plug-in's MavenActionUtil: the project, Maven project and projects manager an
// action's data context stands for. The host's Maven project is the project folder's pom.xml.
package org.jetbrains.idea.maven.utils.actions;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsManager;

public final class MavenActionUtil {
  private MavenActionUtil() {
  }

  public static @Nullable Project getProject(@NotNull DataContext context) {
    return CommonDataKeys.PROJECT.getData(context);
  }

  public static @Nullable MavenProjectsManager getProjectsManager(@NotNull DataContext context) {
    Project project = getProject(context);
    return project == null ? null : MavenProjectsManager.getInstance(project);
  }

  public static @Nullable MavenProject getMavenProject(@NotNull DataContext context) {
    MavenProjectsManager manager = getProjectsManager(context);
    List<MavenProject> projects = manager == null ? List.of() : manager.getProjects();
    return projects.isEmpty() ? null : projects.get(0);
  }
}
