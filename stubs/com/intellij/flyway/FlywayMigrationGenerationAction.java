// Stand-in for the Flyway plug-in's migration generation actions (FlywayGenerateInitDdlSchema, FlywayCreateSqlDiff):
// generating a migration from the entities or a database diff is a paid feature, so here it stops at the licence
// check and tells the user.
package com.intellij.flyway;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.LicensingFacade;

import org.jetbrains.annotations.NotNull;

public final class FlywayMigrationGenerationAction extends AnAction {
  public FlywayMigrationGenerationAction(@NotNull String text) {
    super(text);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    LicensingFacade facade = LicensingFacade.getInstance();
    if (facade == null || !facade.isLicensed()) {
      Messages.showMessageDialog(e.getProject(), "Generating Flyway migrations needs a licence.", getTemplatePresentation().getText(), Messages.getInformationIcon());
    }
  }
}
