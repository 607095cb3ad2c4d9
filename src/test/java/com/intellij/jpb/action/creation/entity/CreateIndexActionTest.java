/*
 * Drives the index action on entity fields by answering two prompts: a chooser handler picks the
 * palette item captioned Index, and a dialog handler works the index dialog's column lists. The
 * first test moves the name column into the selection with a double click and checks the @Table
 * annotation written to Product. The second rewrites sample sources so Address embeds a new Geo
 * type and Customer's @Embedded field overrides geo.lat, then only reads the offered columns and
 * cancels. The collect helper walks the component tree to find the lists both handlers use.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.LocalFileSystem;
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
    // Items that are not an Item with the Index caption are passed over; null comes back when none
    // matches.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Index".equals(((Item)item).getCaption()))
      .findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      // double-click "name" in the available columns: it moves to the selected ones
      List<JBList<?>> lists = new ArrayList<>();
      collect(dialog.getContentPanel(), lists);
      // The first list found in depth-first order is taken as the list of available columns.
      JBList<?> available = lists.get(0);
      for (int i = 0; i < available.getModel().getSize(); i++) {
        if ("name".equals(available.getModel().getElementAt(i))) available.setSelectedIndex(i);
      }
      // Click count 2 makes this a double click; the listeners are called directly, so no event
      // queue or real mouse is involved.
      MouseEvent doubleClick = new MouseEvent(available, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 2, false);
      for (MouseListener listener : available.getMouseListeners()) listener.mouseClicked(doubleClick);
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The caret offset lies on the name field declaration, inside the entity class.
    assertTrue(Launcher.runAction(project, ID, file, before.indexOf("private String name;")));

    String text = Files.readString(Path.of(project.getBasePath(), path));
    // The expected index name joins the table and column, here product and name, into
    // idx_product_name.
    assertTrue(text.contains("@Table(name = \"product\", indexes = @Index(name = \"idx_product_name\", columnList = \"name\"))"), text);
  }

  @Test
  void anOverrideOfANestedEmbeddedAttributeNamesItsColumn() throws Exception {
    Project project = SampleProject.open();
    Path shop = Path.of(project.getBasePath(), "src/main/java/com/example/shop");
    // Geo is an embeddable whose lat field maps to the column lat.
    Files.writeString(shop.resolve("Geo.java"), "package com.example.shop;\n\nimport jakarta.persistence.*;\n\n@Embeddable\n"
                                                + "public class Geo {\n    @Column(name = \"lat\")\n    private Double lat;\n}\n");
    // Adds an embedded Geo field to Address, nesting one embeddable inside another.
    Files.writeString(shop.resolve("Address.java"), Files.readString(shop.resolve("Address.java"))
      .replace("public class Address {", "public class Address {\n    @jakarta.persistence.Embedded\n    private Geo geo;\n"));
    // The dotted name geo.lat reaches through the embedded field into Geo and renames that column
    // to home_lat for Customer.
    Files.writeString(shop.resolve("Customer.java"), Files.readString(shop.resolve("Customer.java"))
      .replace("    @Embedded\n", "    @Embedded\n    @jakarta.persistence.AttributeOverride(name = \"geo.lat\", column = @Column(name = \"home_lat\"))\n"));
    // Refreshing makes the virtual file system see the files just written through java.nio.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(shop.resolve("Customer.java").toString());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Index".equals(((Item)item).getCaption()))
      .findFirst().orElse(null));
    List<Object> columns = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      List<JBList<?>> lists = new ArrayList<>();
      collect(dialog.getContentPanel(), lists);
      for (int i = 0; i < lists.get(0).getModel().getSize(); i++) columns.add(lists.get(0).getModel().getElementAt(i));
      // Cancelling leaves the sources as they are; only the offered column names are needed.
      return DialogWrapper.CANCEL_EXIT_CODE;
    });

    Launcher.runAction(project, ID, file, new String(file.contentsToByteArray()).indexOf("private String name;"));

    // The override must replace the column name, not sit beside the original lat.
    assertTrue(columns.contains("home_lat") && !columns.contains("lat"), columns.toString());
  }

  /**
   * Collects depth-first, a parent before its children and children in component order, so index 0
   * is the first list met.
   */
  private static void collect(Component root, List<JBList<?>> out) {
    if (root instanceof JBList<?> list) out.add(list);
    if (root instanceof Container container) {
      for (Component child : container.getComponents()) collect(child, out);
    }
  }
}
