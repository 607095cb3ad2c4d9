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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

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
}
