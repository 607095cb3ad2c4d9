/*
 * Drives the reverse-engineering action on Product with the caret on its name field. The chooser
 * handler picks the item captioned From DB, and the dialog handler records every column offered by
 * the columns dialog, selects unit_price and confirms. The PRODUCT table is created before the
 * action runs, and afterwards the rewritten Product source is checked for the one chosen
 * attribute.
 */
package com.intellij.jpb.re;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.re.ui.ReColumnsDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Generate → Attributes from DB → From DB: the chosen unmapped columns of the entity's table become attributes. */
class CreateReverseEngineeringItemActionTest {
  private static final String PRODUCT = "src/main/java/com/example/shop/Product.java";

  /**
   * The popup and dialog handlers are static, so they are cleared after each test to stop them
   * from answering prompts in later tests.
   */
  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void chosenColumnsBecomeAttributes() throws Exception {
    Project project = SampleProject.open();
    // The project's first stored data source supplies the URL and credentials for the connection
    // that creates the table.
    LocalDataSource dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().get(0);
    VirtualFile file = project.getBaseDir().findFileByRelativePath(PRODUCT);
    String before = new String(file.contentsToByteArray());
    List<String> offered = new ArrayList<>();
    // Returns the first palette Item captioned From DB, or null when none is offered.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "From DB".equals(((Item)item).getCaption())).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      var columns = ((ReColumnsDialog)dialog).getColumnList();
      for (int i = 0; i < columns.getModel().getSize(); i++) offered.add(columns.getModel().getElementAt(i));
      // Only unit_price is selected, so in_stock is offered but should not be generated.
      columns.setSelectedIndex(offered.indexOf("unit_price"));
      return DialogWrapper.OK_EXIT_CODE;
    });
    try (Connection connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword())) {
      connection.createStatement().execute("CREATE TABLE PRODUCT (ID BIGINT PRIMARY KEY, NAME VARCHAR(100), UNIT_PRICE DECIMAL(10, 2), IN_STOCK BOOLEAN)");

      // The caret is placed at Product's name field, and runAction has to report true.
      assertTrue(Launcher.runAction(project, "CreateReverseEngineeringItem", file, before.indexOf("private String name;")));
    }

    // The offered list holds unit_price and in_stock in table order; ID and NAME are left out.
    assertEquals(List.of("unit_price", "in_stock"), offered);
    String text = Files.readString(Path.of(project.getBasePath(), PRODUCT));
    assertTrue(text.contains("import java.math.BigDecimal;"), text);
    assertTrue(text.contains("@Column(name = \"unit_price\")") && text.contains("private BigDecimal unitPrice;"), text);
    // The unselected in_stock column must not turn into an attribute.
    assertTrue(!text.contains("inStock"), text);
  }
}
