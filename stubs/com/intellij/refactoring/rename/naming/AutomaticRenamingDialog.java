// Stand-in for the IntelliJ Platform's AutomaticRenamingDialog: shows what an automatic renamer will rename, each
// element with its new name; OK renames them all.
package com.intellij.refactoring.rename.naming;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiNamedElement;

import javax.swing.JComponent;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

public class AutomaticRenamingDialog extends DialogWrapper {
  private final AutomaticRenamer renamer;

  public AutomaticRenamingDialog(@NotNull Project project, @NotNull AutomaticRenamer renamer) {
    super(project, true);
    this.renamer = renamer;
    setTitle(renamer.getDialogTitle());
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JList<>(renamer.getElements().stream()
                         .filter(element -> renamer.getRenames().containsKey(element))
                         .map(element -> element.getName() + " -> " + renamer.getRenames().get(element)).toArray(String[]::new));
  }
}
