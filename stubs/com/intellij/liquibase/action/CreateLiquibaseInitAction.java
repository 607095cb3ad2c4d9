// Stand-in for the Liquibase plug-in's init changelog action (CreateLiquibaseInit): generating a changelog of the whole
// schema from the entities or a database is a paid feature, so here it stops at the licence check and tells the user.
package com.intellij.liquibase.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.LicensingFacade;

import org.jetbrains.annotations.NotNull;

public final class CreateLiquibaseInitAction extends AnAction {
  public CreateLiquibaseInitAction() {
    super("Init Changelog");
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    LicensingFacade facade = LicensingFacade.getInstance();
    if (facade == null || !facade.isLicensed()) {
      Messages.showMessageDialog(e.getProject(), "Generating a Liquibase init changelog needs a licence.", getTemplatePresentation().getText(), Messages.getInformationIcon());
    }
  }
}
