// Stand-in for the IntelliJ Platform's LightElement: a PSI element that is not part of a file's tree.
package com.intellij.psi.impl.light;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public abstract class LightElement extends HostElement {
  protected final PsiManager myManager;
  private final Language language;

  protected LightElement(@NotNull PsiManager manager, @NotNull Language language) {
    this.myManager = manager;
    this.language = language;
  }

  @Override
  public @NotNull Language getLanguage() {
    return language;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public @NotNull Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiElement getParent() {
    return null;
  }

  @Override
  public boolean isPhysical() {
    return false;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
