/*
 * Opens the sample's Liquibase JSON snapshot and requires exactly one gutter marker, on the
 * "snapshot" key. The marker must carry a fixed tooltip and a popup group holding, in order, Diff
 * Changelog and Diff Migration. Performing the first action shows a message dialog, which the test
 * captures with a test Messages handler. Only the licence message is allowed to appear.
 */
package com.intellij.jpb.liquibase.linemarker;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A Liquibase JSON snapshot gets a diff gutter on "snapshot"; its diff changelog action stops at the licence. */
class JsonSnapshotDiffLineMarkerProviderTest {
  /**
   * The Messages hook is global and is cleared after each test.
   */
  @AfterEach
  void removeHandler() {
    Messages.setTestDialogHandler(null);
  }

  @Test
  void snapshotGutterOffersTheDiffActions() {
    Project project = SampleProject.open();
    PsiFile file = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/resources/db/snapshot/snapshot.json"));

    List<LineMarkerInfo<?>> markers = CodeInsight.lineMarkers(file);
    assertEquals(1, markers.size(), markers.toString());
    LineMarkerInfo<?> marker = markers.get(0);
    // The marker is on the JSON key token, quotes included.
    assertEquals("\"snapshot\"", marker.getElement().getText());
    assertEquals("Generate diff changes", marker.getLineMarkerTooltip());
    // The popup actions come from the marker's gutter renderer, and getChildren(null) lists them
    // without an event.
    ActionGroup popup = marker.createGutterRenderer().getPopupMenuActions();
    AnAction[] actions = popup.getChildren(null);
    assertEquals(List.of("Diff Changelog", "Diff Migration"),
                 Arrays.stream(actions).map(action -> action.getTemplatePresentation().getText()).toList());

    List<String> shown = new ArrayList<>();
    // The handler records each message and answers OK, so the dialog never blocks.
    Messages.setTestDialogHandler(message -> {
      shown.add(message);
      return Messages.OK;
    });
    // The context supplies only the project, for the first action, Diff Changelog.
    assertTrue(ActionToolbar.perform(actions[0], "EditorGutter", dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null));
    // Exactly one message, the licence notice, must be shown.
    assertEquals(List.of("Generating a Liquibase diff changelog needs a licence."), shown);
  }
}
