/*
 * Opens Product, gets the entity palette's item list for From DB at the class declaration, and
 * presses Enter on it while a PRODUCT table with an extra unit_price column exists. The dialog
 * handler selects unit_price and confirms, and the source on disk must then hold a BigDecimal
 * field mapped to that column.
 */
package com.intellij.jpb.re;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.ItemList;
import com.intellij.jpb.ui.toolwindow.palette.JpaPaletteTest;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.re.ui.ReColumnsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The entity palette's From DB item turns the chosen column of the entity's table into an attribute. */
class ReEntityPaletteItemsContributorTest {
  private static final String PRODUCT = "src/main/java/com/example/shop/Product.java";

  /**
   * The dialog handler is static, so it is cleared after each test to stop it from answering later
   * dialogs.
   */
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void fromDbItemAddsTheChosenColumn() throws Exception {
    Project project = SampleProject.open();
    LocalDataSource dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().get(0);
    VirtualFile file = project.getBaseDir().findFileByRelativePath(PRODUCT);
    Editor editor = Launcher.openEditor(project, file, 0);
    // Palette items are requested at the offset of the class declaration, with "From DB" passed as
    // the item caption.
    ItemList list = JpaPaletteTest.paletteItems(project, editor, editor.getDocument().getText().indexOf("public class Product"), "From DB");
    DialogWrapper.setTestDialogHandler(dialog -> {
      var columns = ((ReColumnsDialog)dialog).getColumnList();
      for (int i = 0; i < columns.getModel().getSize(); i++) {
        // Scans every row and selects the one equal to unit_price; if no such row exists, nothing
        // is selected.
        if ("unit_price".equals(columns.getModel().getElementAt(i))) columns.setSelectedIndex(i);
      }
      return DialogWrapper.OK_EXIT_CODE;
    });
    try (Connection connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword())) {
      // The DECIMAL(10, 2) column is the one expected to appear as a BigDecimal field.
      connection.createStatement().execute("CREATE TABLE PRODUCT (ID BIGINT PRIMARY KEY, NAME VARCHAR(100), UNIT_PRICE DECIMAL(10, 2))");

      // Runs the list's Enter key binding, as a key press would; the table must still exist at
      // that moment, so this happens inside the try block.
      list.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
        .actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "Enter"));
    }

    String text = Files.readString(Path.of(project.getBasePath(), PRODUCT));
    assertTrue(text.contains("@Column(name = \"unit_price\")") && text.contains("private BigDecimal unitPrice;"), text);
  }
}
