/*
 * Drives the repository-method generation action end to end. choose installs a chooser handler
 * that picks a palette item by caption and a dialog handler that adds one attribute and confirms.
 * Launcher.runAction then runs the action at a caret offset in a repository file. The tests read
 * the file back from disk to check the generated signature and its place in the interface. They
 * also check that it stays in sync with an open editor changed only on the UI thread, and that the
 * named-parameter setting holds across two runs. Both handlers are static and are cleared after
 * each test.
 */
package com.intellij.jpb.action;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.BaseRepositoryMethodDialog;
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

/** Generate → Repository Method → the find-collection dialog; the method is written into the repository. */
class CreateRepositoryMethodActionTest {
  private static final String REPOSITORY = "src/main/java/com/example/shop/CustomerRepository.java";
  private static final String ACTION = "com.intellij.jpb.action.CreateRepositoryMethodAction";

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
    choose("Find Collection", "email");

    // The offset is just past "String name);" in the original text, so the caret sits right after
    // that existing method declaration.
    assertTrue(Launcher.runAction(project, ACTION, file, before.indexOf("String name);") + "String name);".length()));

    // The file is read from disk, so the assertion passes only if the generated method was written
    // out and not merely held in memory.
    String text = Files.readString(Path.of(project.getBasePath(), REPOSITORY));
    assertTrue(text.contains("List<Customer> findByEmail(String email);"), text);
  }

  /** Run off the UI thread, as the start's --action runs it, the method shows in the editor, changed on the UI thread only. */
  @Test
  void runOffTheUiThreadTheEditorShowsTheMethod() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(REPOSITORY);
    // The editor's content component is cast to JTextArea. The caret listener added below records,
    // for each caret change, whether it ran on the event dispatch thread.
    JTextArea area = (JTextArea)Launcher.openEditor(project, file, 0).getContentComponent();
    List<Boolean> onUiThread = new CopyOnWriteArrayList<>();
    area.addCaretListener(event -> onUiThread.add(SwingUtilities.isEventDispatchThread()));
    choose("Find Collection", "name");

    // 13 is the length of "String name);" (6 + 1 + 4 + 2 characters), so the caret again lands
    // just after that declaration.
    assertTrue(Launcher.runAction(project, ACTION, file, new String(file.contentsToByteArray()).indexOf("String name);") + 13));
    // Posting an empty task and waiting for it lets edits already queued on the UI thread finish
    // before the editor text is compared.
    SwingUtilities.invokeAndWait(() -> { });

    assertEquals(Files.readString(Path.of(project.getBasePath(), REPOSITORY)), area.getText());
    assertTrue(area.getText().contains("List<Customer> findByName(String name);"), area.getText());
    // Any caret change seen off the UI thread adds false to the list and fails this assertion.
    assertFalse(onUiThread.contains(false));
  }

  /** The caret after a documented last method: the new method follows that method inside the interface. */
  @Test
  void methodAfterADocumentedLastMethodStaysInTheInterface() throws Exception {
    Project project = SampleProject.open();
    Path repository = Path.of(project.getBasePath(), "src/main/java/com/example/shop/ClientRepository.java");
    // Rewrites ClientRepository so that its last method carries a Javadoc comment, the case under
    // test.
    Files.writeString(repository, "package com.example.shop;\n\nimport java.util.List;\n\nimport org.springframework.data.jpa.repository.JpaRepository;\n\n"
                                  + "public interface ClientRepository extends JpaRepository<Customer, Long> {\n    /** All customers of a town. */\n"
                                  + "    List<Customer> findByAddressCity(String city);\n}\n");
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/ClientRepository.java");
    choose("Find Collection", "email");

    // The caret goes after "String city);", the end of the documented last method.
    assertTrue(Launcher.runAction(project, ACTION, file, Files.readString(repository).indexOf("String city);") + 13));

    // The new method must directly follow the documented one and come before the interface's
    // closing brace.
    assertTrue(Files.readString(repository).endsWith("String city);\n    List<Customer> findByEmail(String email);\n}\n"), Files.readString(repository));
  }

  /** A Count dialog has no Named parameters check box and leaves the setting: a later query method names its parameters. */
  @Test
  void afterACountQueryMethodsKeepNamedParameters() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(REPOSITORY);
    // Runs Count first and then Find Collection Query in the same project, each time at the caret
    // after "String name);". The second run must still produce a @Param-named parameter after the
    // Count dialog.
    for (String caption : List.of("Count", "Find Collection Query")) {
      choose(caption, "email");
      assertTrue(Launcher.runAction(project, ACTION, file, new String(file.contentsToByteArray()).indexOf("String name);") + 13));
    }

    String text = Files.readString(Path.of(project.getBasePath(), REPOSITORY));
    assertTrue(text.contains("long countByEmail(String email);") && text.contains("c.email = :email") && text.contains("(@Param(\"email\") String email)"), text);
  }

  /**
   * Installs the handlers for one action run. The chooser returns the first palette Item whose
   * caption equals caption, or null if none matches. The dialog handler adds attribute with
   * operator NotSet and confirms with OK.
   */
  private static void choose(String caption, String attribute) {
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && caption.equals(((Item)item).getCaption())).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((BaseRepositoryMethodDialog)dialog).addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, attribute));
      return DialogWrapper.OK_EXIT_CODE;
    });
  }
}
