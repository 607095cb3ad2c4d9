/*
 * Looks up META-INF/persistence.xml under each content source root and passes each one inside a
 * search scope, as an XML file, to a caller's consumer. An instance holds only the project.
 */
package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the files that register entities with a persistence unit: the META-INF/persistence.xml of each source
 * root.
 */
public final class EntityRegisterSearch {
  private static final String PERSISTENCE_XML = "META-INF/persistence.xml";

  private final Project myProject;

  private EntityRegisterSearch(@NotNull Project project) {
    myProject = project;
  }

  /**
   * A new instance is built on every call; none is shared.
   */
  public static @NotNull EntityRegisterSearch getInstance(@NotNull Project project) {
    return new EntityRegisterSearch(project);
  }

  /** Hands each persistence.xml within the scope to the consumer, in source-root order. */
  public void getAllConfigs(@NotNull GlobalSearchScope scope, @NotNull Consumer<? super XmlFile> consumer) {
    PsiManager psiManager = PsiManager.getInstance(myProject);
    for (VirtualFile root : ProjectRootManager.getInstance(myProject).getContentSourceRoots()) {
      // Only the fixed path directly under the root is checked, so a persistence.xml placed
      // elsewhere is not found.
      VirtualFile file = root.findFileByRelativePath(PERSISTENCE_XML);
      if (file == null || !scope.contains(file)) continue;
      PsiFile psiFile = psiManager.findFile(file);
      // A file that does not resolve to an XML file is skipped.
      if (psiFile instanceof XmlFile xmlFile) consumer.accept(xmlFile);
    }
  }
}
