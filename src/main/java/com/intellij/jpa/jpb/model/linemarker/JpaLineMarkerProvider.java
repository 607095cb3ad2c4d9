package com.intellij.jpa.jpb.model.linemarker;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A gutter-marker provider of the plug-in: all its markers are collected in the slow pass, and only in modules
 * whose libraries bring the technology the markers are about (JPA, unless a subclass says otherwise).
 */
public abstract class JpaLineMarkerProvider implements LineMarkerProvider {
  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    return null;
  }

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
    if (elements.isEmpty()) return;
    PsiElement first = elements.get(0);
    Project project = first.getProject();
    if (!isVisibleByProjectDependency(project, ModuleUtilCore.findModuleForPsiElement(first))) return;
    doCollectSlowLineMarkers(elements, result, project);
  }

  public abstract void doCollectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                                @NotNull Collection<? super LineMarkerInfo<?>> result, @NotNull Project project);

  public boolean isVisibleByProjectDependency(@NotNull Project project, @Nullable Module module) {
    return JpaUtils.isJpaProject(project, module);
  }

  /** A tooltip: the header, then the classes' qualified names, one a line. */
  public @NotNull String getClassesTooltip(@NotNull List<? extends PsiClass> classes, @NotNull String header) {
    StringBuilder text = new StringBuilder("<html>").append(header);
    for (PsiClass psiClass : classes) {
      String name = psiClass.getQualifiedName();
      text.append("<br>&nbsp;&nbsp;").append(name != null ? name : psiClass.getName());
    }
    return text.append("</html>").toString();
  }
}
