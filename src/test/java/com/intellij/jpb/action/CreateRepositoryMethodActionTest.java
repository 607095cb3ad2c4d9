package com.intellij.jpb.action;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.RepositoryCollectionMethodDialog;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** R2: Generate → Repository Method → the find-collection dialog; the method is written into the repository. */
class CreateRepositoryMethodActionTest {
  private static final String REPOSITORY = "src/main/java/com/example/shop/CustomerRepository.java";

  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void findCollectionMethodIsAddedToTheRepository() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(REPOSITORY);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Collection".equalsIgnoreCase(((Item)item).getCaption())).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryCollectionMethodDialog)dialog).addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "email"));
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.CreateRepositoryMethodAction", file, before.indexOf("String name);") + "String name);".length()));

    String text = Files.readString(Path.of(project.getBasePath(), REPOSITORY));
    assertTrue(text.contains("List<Customer> findByEmail(String email);"), text);
  }

  /** Run off the UI thread, as the start's --action runs it, the method shows in the editor, changed on the UI thread only. */
  @Test
  void runOffTheUiThreadTheEditorShowsTheMethod() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(REPOSITORY);
    JTextArea area = (JTextArea)Launcher.openEditor(project, file, 0).getContentComponent();
    List<Boolean> onUiThread = new CopyOnWriteArrayList<>();
    area.addCaretListener(event -> onUiThread.add(SwingUtilities.isEventDispatchThread()));
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Collection".equalsIgnoreCase(((Item)item).getCaption())).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryCollectionMethodDialog)dialog).addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "name"));
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.CreateRepositoryMethodAction", file, new String(file.contentsToByteArray()).indexOf("String name);") + 13));
    SwingUtilities.invokeAndWait(() -> { });

    assertEquals(Files.readString(Path.of(project.getBasePath(), REPOSITORY)), area.getText());
    assertTrue(area.getText().contains("List<Customer> findByName(String name);"), area.getText());
    assertFalse(onUiThread.contains(false));
  }
}
