/*
 * Opens the named-query chooser on Customer with the caret on its name field, picks Find, and
 * fills the FindNamedQueryDialog with one email condition and a query name. The expected output
 * shows how the parts combine: the entity with alias c, the attribute email as the condition, and
 * a named parameter of the same name.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.item.FindNamedQueryDialog;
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

/** Generate → Named Query → Find; the dialog's query becomes a @NamedQuery on the entity. */
class GenerateNamedQueryActionTest {
  /**
   * Path of the sample entity, relative to the project base directory.
   */
  private static final String CUSTOMER = "src/main/java/com/example/shop/Customer.java";

  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void findQueryIsAddedToTheEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CUSTOMER);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find".equals(((Item)item).getCaption())).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      FindNamedQueryDialog find = (FindNamedQueryDialog)dialog;
      // OperatorType.NotSet on email gives a plain equality, c.email = :email, in the expected
      // query.
      find.addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "email"));
      find.getQueryNameField().setText("Customer.findByEmail");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.GenerateNamedQueryAction", file,
                                  before.indexOf("private String name;")));

    String text = Files.readString(Path.of(project.getBasePath(), CUSTOMER));
    // The whole annotation is compared as one string, so spacing and the order of name and query
    // must match.
    assertTrue(text.contains("@NamedQuery(name = \"Customer.findByEmail\", query = \"select c from Customer c where c.email = :email\")"), text);
  }
}
