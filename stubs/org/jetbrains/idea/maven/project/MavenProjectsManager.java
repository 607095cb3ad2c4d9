// Stand-in for the Maven plug-in's MavenProjectsManager: the Maven projects of a project. The host
// knows one: the pom.xml in the project folder, read when asked (so an edited pom is seen).
package org.jetbrains.idea.maven.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MavenProjectsManager {
  private final Project project;
  private final MavenExplicitProfiles explicitProfiles = new MavenExplicitProfiles();

  private MavenProjectsManager(Project project) {
    this.project = project;
  }

  public static @NotNull MavenProjectsManager getInstance(@NotNull Project project) {
    synchronized (project) {
      MavenProjectsManager manager = project.getUserData(KEY);
      if (manager == null) {
        manager = new MavenProjectsManager(project);
        project.putUserData(KEY, manager);
      }
      return manager;
    }
  }

  private static final com.intellij.openapi.util.Key<MavenProjectsManager> KEY = com.intellij.openapi.util.Key.create("MavenProjectsManager");

  public @NotNull List<MavenProject> getProjects() {
    VirtualFile pom = LocalFileSystem.getInstance().findFileByNioFile(Path.of(project.getBasePath(), "pom.xml"));
    return pom == null ? List.of() : List.of(new MavenProject(pom));
  }

  /** The host's one module is the project folder's, so it is the root pom's project. */
  public @Nullable MavenProject findProject(@NotNull Module module) {
    List<MavenProject> projects = module.getProject() == project ? getProjects() : List.of();
    return projects.isEmpty() ? null : projects.get(0);
  }

  public @NotNull MavenExplicitProfiles getExplicitProfiles() {
    return explicitProfiles;
  }
}
