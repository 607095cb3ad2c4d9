/*
 * Toggles a per-project flag that decides whether the structure view also searches libraries. The
 * flag is read from and written to the project's JpbToolWindowState. After each change, an update
 * is published on the StructureViewUpdateTrigger topic so that listeners refresh the view. Without
 * a project, the toggle reads as off and setting it does nothing.
 */
package com.intellij.jpb.ui.toolwindow.structure.action;

import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger;
import com.intellij.jpb.ui.toolwindow.JpbToolWindowState;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SearchInLibrariesAction extends ToggleAction {

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // Selection is checked off the UI thread, which is fine because isSelected only reads a
        // field.
        return ActionUpdateThread.BGT;
    }

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
        final Project project = e.getProject();
        if (project == null) {
            return false;
        }
        return JpbToolWindowState.getInstance(project).isSearchInLibrariesForStructure;
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
        final Project project = e.getProject();
        if (project == null) {
            return;
        }

        JpbToolWindowState.getInstance(project).isSearchInLibrariesForStructure = state;
        // No file events are passed, since the refresh comes from the setting change and not from
        // any change in the file system.
        ArrayList<VFileEvent> empty = new ArrayList<>();
        project.getMessageBus().syncPublisher(StructureViewUpdateTrigger.TOPIC).update(empty);
    }
}
