// Stand-in for the IntelliJ Platform's RenameHandler: an extension (<renameHandler>) that renames what the data
// context (editor, caret, file) points at.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RenameHandler {
  boolean isAvailableOnDataContext(@NotNull DataContext dataContext);

  void invoke(@NotNull Project project, @Nullable Editor editor, @Nullable PsiFile file, @Nullable DataContext dataContext);
}
