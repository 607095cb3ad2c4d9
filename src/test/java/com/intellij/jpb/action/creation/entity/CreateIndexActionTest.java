package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBList;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
  void indexOnTheChosenColumnIsAddedToTheTable() throws Exception {
    Project project = SampleProject.open();
    String path = "src/main/java/com/example/shop/Product.java";
    VirtualFile file = project.getBaseDir().findFileByRelativePath(path);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Index".equals(((Item)item).getCaption()))
      .findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      // double-click "name" in the available columns: it moves to the selected ones
      List<JBList<?>> lists = new ArrayList<>();
      collect(dialog.getContentPanel(), lists);
      JBList<?> available = lists.get(0);
      for (int i = 0; i < available.getModel().getSize(); i++) {
        if ("name".equals(available.getModel().getElementAt(i))) available.setSelectedIndex(i);
      }
      MouseEvent doubleClick = new MouseEvent(available, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 2, false);
      for (MouseListener listener : available.getMouseListeners()) listener.mouseClicked(doubleClick);
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, before.indexOf("private String name;")));

    String text = Files.readString(Path.of(project.getBasePath(), path));
    assertTrue(text.contains("@Table(name = \"product\", indexes = @Index(name = \"idx_product_name\", columnList = \"name\"))"), text);
  }

  private static void collect(Component root, List<JBList<?>> out) {
    if (root instanceof JBList<?> list) out.add(list);
    if (root instanceof Container container) {
      for (Component child : container.getComponents()) collect(child, out);
    }
  }
}
