// Stand-in for the IntelliJ Platform's PsiElementRenameHandler: asks for a new name in a dialog and renames
// the element with its references (RenameProcessor).
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiElementRenameHandler {
  private PsiElementRenameHandler() {
  }

  public static void invoke(@NotNull PsiElement element, @NotNull Project project, @Nullable PsiElement nameSuggestionContext,
                            @Nullable Editor editor) {
    rename(element, project, nameSuggestionContext, editor);
  }

  public static void rename(@NotNull PsiElement element, @NotNull Project project, @Nullable PsiElement nameSuggestionContext,
                            @Nullable Editor editor) {
    if (!(element instanceof PsiNamedElement named)) return;
    RenameDialog dialog = new RenameDialog(project, named.getName());
    if (!dialog.showAndGet()) return;
    String newName = dialog.getNewName();
    if (newName.isEmpty() || newName.equals(named.getName())) return;
    // Comments and text occurrences are never searched here; the platform's rename dialog offers
    // both as options.
    new RenameProcessor(project, element, newName, false, false).run();
  }

  /** The rename dialog: one field with the new name. */
  public static final class RenameDialog extends DialogWrapper {
    private final JTextField nameField;

    RenameDialog(@NotNull Project project, @Nullable String name) {
      super(project, true);
      nameField = new JTextField(name == null ? "" : name, 30);
      setTitle("Rename");
      init();
    }

    public @NotNull JTextField getNameField() {
      return nameField;
    }

    public @NotNull String getNewName() {
      return nameField.getText().trim();
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
      return nameField;
    }
  }
}
