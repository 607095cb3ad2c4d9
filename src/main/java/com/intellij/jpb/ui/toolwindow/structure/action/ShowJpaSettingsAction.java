/*
 * Opens the IDE settings dialog on the configurable whose localized display name comes from the
 * bundle. The dialog is tied to the event's project.
 */
package com.intellij.jpb.ui.toolwindow.structure.action;

import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.NotNull;

public class ShowJpaSettingsAction extends AnAction {

    @Override
    public void actionPerformed(@NotNull final AnActionEvent e) {
        ShowSettingsUtil.getInstance().showSettingsDialog(e.getProject(), getConfigurableDisplayName());
    }

    /**
     * Subclasses can override this to open a different settings page. The returned name must match
     * a configurable's display name.
     */
    @NlsContexts.ConfigurableName
    protected String getConfigurableDisplayName() {
        return JpaBuddyBundle.message("configurable.group.jpa.buddy.tools.settings.display.name");
    }
}
