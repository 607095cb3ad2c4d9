/*
 * Checks the header shown above a Spring repository interface. It opens CustomerRepository.java
 * and finds the single header toolbar. It performs that toolbar's first PsiElementNavigationAction
 * with a context that supplies the project and the editor. It then checks that Customer.java
 * became the selected file.
 */
package com.intellij.jpb.enp;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** H2/R8: the repository header's "go to entity" button opens the repository's domain entity. */
class SpringRepositoryNotificationProviderTest {
  @Test
  void headerGoesToTheEntity() {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerRepository.java");
    Editor editor = Launcher.openEditor(project, file, 0);
    // Exactly one header must be created for the repository file.
    List<JComponent> headers = CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file));
    assertEquals(1, headers.size());
    ActionToolbar toolbar = CodeInsight.headerToolbar(headers.get(0));
    assertNotNull(toolbar);
    // The first navigation action in the toolbar is taken; `orElseThrow` fails the test when the
    // toolbar has none.
    AnAction goToEntity = toolbar.getActions().stream()
      .filter(PsiElementNavigationAction.class::isInstance).findFirst().orElseThrow();
    // Only PROJECT and EDITOR are answered; every other data key yields null.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.EDITOR.is(dataId) ? editor : null;

    // The action resolves the repository's entity and opens it; `perform` returning true shows
    // that it ran.
    assertTrue(ActionToolbar.perform(goToEntity, "EditorToolbar", context));

    // The newly opened file is expected as the first selected file, so Customer.java must now be
    // selected.
    VirtualFile opened = FileEditorManager.getInstance(project).getSelectedFiles()[0];
    assertEquals("Customer.java", opened.getName());
  }
}
