/*
 * Listens on the project's structure update topic and records every update request. It builds the
 * structure toolbar around a panel that gives the project, finds the toggle, and runs it through
 * the panel's data context. It then checks that the project's flag went from true to false and
 * that exactly one rebuild with no file events was asked for.
 */
package com.intellij.jpb.ui.toolwindow.structure.action;

import com.intellij.ide.DataManager;
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.JpbToolWindowState;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The "search in libraries" toggle of the JPA structure toolbar switches the project's flag and asks
 * the structure to rebuild.
 */
class SearchInLibrariesActionTest {
  @Test
  void toolbarToggleSwitchesTheFlagAndRebuildsTheStructure() {
    Project project = SampleProject.open();
    // Each entry is the event list passed to one update call.
    List<List<? extends VFileEvent>> rebuilds = new ArrayList<>();
    // updateWithCallback runs its callback at once; only update calls are recorded.
    project.getMessageBus().connect().subscribe(StructureViewUpdateTrigger.TOPIC, new StructureViewUpdateTrigger() {
      @Override
      public void updateWithCallback(Runnable callback) {
        callback.run();
      }

      @Override
      public void update(List<? extends VFileEvent> events) {
        rebuilds.add(events);
      }
    });
    ActionManager manager = ActionManager.getInstance();
    // The true argument builds a horizontal toolbar.
    ActionToolbar toolbar = manager.createActionToolbar("JpaStructureToolBar", (ActionGroup)manager.getAction("com.intellij.jpb.structure.toolbar"), true);
    // The target component is what DataManager asks for data, so the project reaches the toggle
    // through ProjectPanel.getData.
    toolbar.setTargetComponent(new ProjectPanel(project));
    // The first toggle action on the toolbar is taken as the search-in-libraries switch.
    AnAction toggle = toolbar.getActions().stream().filter(ToggleAction.class::isInstance).findFirst().orElseThrow();
    // A freshly opened sample starts with library search on; the toggle must turn it off.
    assertTrue(JpbToolWindowState.getInstance(project).isSearchInLibrariesForStructure);

    assertTrue(ActionToolbar.perform(toggle, toolbar.getPlace(), DataManager.getInstance().getDataContext(toolbar.getTargetComponent())));

    assertFalse(JpbToolWindowState.getInstance(project).isSearchInLibrariesForStructure);
    // Exactly one update call, with an empty event list: a rebuild not tied to any file change.
    assertEquals(List.of(List.of()), rebuilds);
  }

  /** A tool window panel that gives its project to the actions run from it. */
  private static final class ProjectPanel extends JPanel implements DataProvider {
    /**
     * The project handed to actions under the project data key.
     */
    private final Project project;

    ProjectPanel(Project project) {
      this.project = project;
    }

    @Override
    public Object getData(String dataId) {
      // Answers only the project key; every other key gets null.
      return CommonDataKeys.PROJECT.is(dataId) ? project : null;
    }
  }
}
