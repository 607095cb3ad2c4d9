// Stand-in for the IntelliJ Platform's BaseRefactoringProcessor: a refactoring that finds its usages and
// changes the code in one write command; a callback runs once it is prepared.
package com.intellij.refactoring;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseRefactoringProcessor implements Runnable {
  protected final Project myProject;
  private @Nullable Runnable prepareSuccessfulCallback;
  private boolean previewUsages;

  protected BaseRefactoringProcessor(@NotNull Project project) {
    myProject = project;
  }

  public void setPrepareSuccessfulSwingThreadCallback(@Nullable Runnable callback) {
    prepareSuccessfulCallback = callback;
  }

  public void setPreviewUsages(boolean previewUsages) {
    this.previewUsages = previewUsages;
  }

  public boolean isPreviewUsages() {
    return previewUsages;
  }

  /** The change itself, run inside a write command. */
  protected abstract void performRefactoring();

  @Override
  public void run() {
    if (prepareSuccessfulCallback != null) prepareSuccessfulCallback.run();
    WriteCommandAction.runWriteCommandAction(myProject, () -> { performRefactoring(); });
  }
}
