package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds where entities are registered: the persistence.xml files (META-INF/persistence.xml) of
 * the project's source roots.
 */
@Service(Service.Level.PROJECT)
public final class EntityRegisterSearch {
  private static final String PERSISTENCE_XML = "persistence.xml";

  private final Project project;

  public EntityRegisterSearch(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull EntityRegisterSearch getInstance(@NotNull Project project) {
    return project.getService(EntityRegisterSearch.class);
  }

  /**
   * Hands each persistence.xml file in the scope (as the XML file PSI gives for it) to the
   * consumer, until it returns false.
   */
  @SuppressWarnings("unchecked")
  public <T extends PsiFile> void getAllConfigs(@NotNull GlobalSearchScope scope, @NotNull Processor<T> consumer) {
    List<PsiFile> configs = EntityUtil.ra(() -> {
      List<PsiFile> result = new ArrayList<>();
      for (VirtualFile root : ProjectRootManager.getInstance(project).getContentSourceRoots()) {
        VirtualFile file = root.findFileByRelativePath("META-INF/" + PERSISTENCE_XML);
        if (file == null || !scope.contains(file)) continue;
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile != null) result.add(psiFile);
      }
      return result;
    });
    for (PsiFile config : configs) {
      if (!consumer.process((T)config)) return;
    }
  }
}
