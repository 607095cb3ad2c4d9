// Stand-in for the Flyway plug-in's ShowEntityDdlAction (FlywayShowEntityDdl): showing the DDL generated for an
// entity is a paid feature, so here it stops at the licence check and tells the user.
package com.intellij.flyway.action.generation.ed;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.LicensingFacade;

import org.jetbrains.annotations.NotNull;

public class ShowEntityDdlAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    LicensingFacade facade = LicensingFacade.getInstance();
    if (facade == null || !facade.isLicensed()) {
      Messages.showMessageDialog(e.getProject(), "Showing the DDL of an entity needs a licence.", getTemplatePresentation().getText(), Messages.getInformationIcon());
    }
  }
}
