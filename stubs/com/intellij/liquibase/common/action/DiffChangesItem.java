// Stand-in for the Liquibase plug-in's DiffChangesItem: the palette entry that runs its (paid) diff-changelog action,
// found by id. Without a licence the action is refused with a message.
package com.intellij.liquibase.common.action;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiFile;
import com.intellij.ui.LicensingFacade;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class DiffChangesItem {
  public @NotNull String getCaption() {
    return "Diff Changelog";
  }

  public @NotNull Icon getIcon() {
    return AllIcons.Actions.Diff;
  }

  /** The id of the action the item runs. */
  public @NotNull String getDiffActionId() {
    return "CreateLiquibaseDiff";
  }

  public void actionPerformed(@NotNull Project project, @NotNull PsiFile psiFile, boolean insertToCaretPosition) {
    LicensingFacade facade = LicensingFacade.getInstance();
    if (facade == null || !facade.isLicensed()) {
      Messages.showErrorDialog(project, getCaption() + " needs a licence.", getCaption());
      return;
    }
    AnAction action = ActionManager.getInstance().getAction(getDiffActionId());
    if (action == null) Messages.showErrorDialog(project, "No action " + getDiffActionId(), getCaption());
  }
}
