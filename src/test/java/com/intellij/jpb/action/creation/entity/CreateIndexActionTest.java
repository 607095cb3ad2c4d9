package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.entity.AttributesSelectionPanel;
import com.intellij.jpb.ui.entity.CreateIndexDialog;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateIndexActionTest {
  private static final String ID = "com.intellij.jpb.action.creation.entity.CreateIndexAction";

  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void indexOnTheChosenColumnsIsAddedToTheTable() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Index".equals(((Item)item).getCaption()))
      .findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      JComponent content = ((CreateIndexDialog)dialog).getContentPanel();
      AttributesSelectionPanel columns = find(content, AttributesSelectionPanel.class);
      assertTrue(columns.getAvailableAttributesModel().getItems().contains("email"), columns.getAvailableAttributesModel().getItems().toString());
      columns.getSelectedAttributesModel().add("email");
      find(content, JTextField.class).setText("idx_customer_email");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, before.indexOf("private Long id;")));

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Customer.java"));
    assertTrue(text.contains("@Table(name = \"customer\", indexes = @Index(name = \"idx_customer_email\", columnList = \"email\"))"), text);
  }

  private static <T> T find(Container parent, Class<T> type) {
    for (Component child : parent.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container container) {
        T found = find(container, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
