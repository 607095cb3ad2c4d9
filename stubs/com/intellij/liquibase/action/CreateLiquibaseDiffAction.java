// Stand-in for the Liquibase plug-in's diff changelog action (CreateLiquibaseDiff): generating a changelog from the
// difference between the entities and a database or snapshot is a paid feature, so here it stops at the licence
// check and tells the user.
package com.intellij.liquibase.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.LicensingFacade;

import org.jetbrains.annotations.NotNull;

public final class CreateLiquibaseDiffAction extends AnAction {
  public CreateLiquibaseDiffAction() {
    super("Diff Changelog");
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    LicensingFacade facade = LicensingFacade.getInstance();
    if (facade == null || !facade.isLicensed()) {
      Messages.showMessageDialog(e.getProject(), "Generating a Liquibase diff changelog needs a licence.", getTemplatePresentation().getText(), Messages.getInformationIcon());
    }
  }
}
