/*
 * An IDE action that creates a data store through the data store manager extension. Its update
 * step runs on a background thread. The action shows in the structure tool bar, or when the
 * selected structure node is a data source actions place.
 */
package com.intellij.jpb.action.creation.ds;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.jpa.jpb.model.action.JpbProjectAction;
import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension;
import com.intellij.jpa.jpb.model.util.ActionUtils;
import com.intellij.jpb.ui.toolwindow.structure.node2.DataSourceActionsPlace;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class CreateCustomDsAction extends JpbProjectAction {
    public static final String ID = "com.intellij.jpb.action.creation.ds.CreateCustomDsAction";


    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // Because updates run in the background, customUpdate reads only event data and sets the
        // presentation.
        return ActionUpdateThread.BGT;
    }

    @Override
    protected void doActionPerformed(@NotNull AnActionEvent e, @NotNull Project project) {
        DataStoreManagerExtension.getInstance().createDataStore(project);
    }

    @Override
    public void customUpdate(@NotNull AnActionEvent e, @NotNull Project project) {

        // In the tool bar the action is enabled whatever is selected, and the early return skips
        // the node check.
        boolean isActionInPlace = ActionUtils.isActionInPlace(e, "JpaStructureToolBar");
        if (isActionInPlace) {
            e.getPresentation().setEnabledAndVisible(true);
            return;
        }

        NodeDescriptor<?> node = e.getData(StructureKeys.STRUCTURE_NODE);
        // Anywhere else, a missing node fails instanceof, so a null selection hides and disables
        // the action too.
        e.getPresentation().setEnabledAndVisible(node instanceof DataSourceActionsPlace);
    }
}
