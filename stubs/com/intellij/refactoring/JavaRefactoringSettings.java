// Stand-in for the IntelliJ Platform's JavaRefactoringSettings: the application's Java refactoring options.
package com.intellij.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.APP)
public final class JavaRefactoringSettings {
  private boolean renameAccessors = true;

  public static @NotNull JavaRefactoringSettings getInstance() {
    return ApplicationManager.getApplication().getService(JavaRefactoringSettings.class);
  }

  /** Whether renaming a field renames its getter and setter too. */
  public boolean isRenameAccessors() {
    return renameAccessors;
  }

  public void setRenameAccessors(boolean renameAccessors) {
    this.renameAccessors = renameAccessors;
  }

  /** The same setting, in the form the DTO-fields rename option reads and writes it. */
  public boolean isToRenameAccessors() {
    return renameAccessors;
  }

  public void setToRenameAccessors(boolean renameAccessors) {
    this.renameAccessors = renameAccessors;
  }
}
