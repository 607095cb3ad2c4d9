/*
 * Runs the "create SQL change" action on a Flyway migration file with the caret at its end. Static
 * test handlers pick the palette item from the popup and fill in the item's dialog. Each test then
 * reads the migration back and treats everything after the original text as the appended change.
 * The regular expressions allow any whitespace around the statement and an optional prefix before
 * the table name. One test first creates tables over a JDBC connection to the project's first data
 * source, so the action has live foreign keys to drop. Another test checks that a sequence rename
 * writes nothing and reports one message.
 */
package com.intellij.jpb.flyway.action;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlAllFkConstraintsItem;
import com.intellij.jpb.flyway.toolwindow.palette.item.RenameSqlSequenceItem;
import com.intellij.jpb.flyway.toolwindow.palette.item.RenameSqlTableItem;
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlModifyDataTypeItem;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddNotNullConstraintDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropAllForeignKeyConstraintsDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.ModifyDataTypeDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameSequenceDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameTableDialog;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.mssql.MsDialect;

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

class CreateSqlChangeActionTest {
  /**
   * Action id passed to `Launcher.runAction` in every test.
   */
  private static final String ID = "com.intellij.jpb.flyway.action.CreateSqlChangeAction";
  /**
   * Migration file, relative to the project root, that every test appends to and reads back.
   */
  private static final String MIGRATION = "src/main/resources/db/migration/V1__init.sql";

  /**
   * The popup, dialog and message handlers are all static, so each is reset after every test to
   * keep answers from leaking between tests.
   */
  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
    Messages.setTestDialogHandler(null);
  }

  /**
   * Picks the item by caption with category, "Add Not null constraint", and names the table and
   * column in the dialog.
   */
  @Test
  void notNullConstraintIsAddedAsSql() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(MIGRATION);
    // The original text is captured first so that the appended SQL can be cut off by length
    // afterwards.
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && ((Item)item).getCaptionWithCategory().equals("Add Not null constraint"))
      .findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      AddNotNullConstraintDialog notNull = (AddNotNullConstraintDialog)dialog;
      notNull.getTableField().setText("orders");
      notNull.getColumnField().setText("customer_id");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The caret offset `before.length()` places it at the end of the original text, where the new
    // statement is appended.
    assertTrue(Launcher.runAction(project, ID, file, before.length()));

    String text = Files.readString(Path.of(project.getBasePath(), MIGRATION));
    // The original contents must survive unchanged as a prefix; the action only appends.
    assertTrue(text.startsWith(before), text);
    String added = text.substring(before.length());
    // `(?s)` lets `\s*` span newlines, and `\S*` before "orders" allows a prefix such as a schema
    // name; `\s+` before the column allows any spacing.
    assertTrue(added.matches("(?s)\\s*ALTER TABLE \\S*orders ALTER COLUMN\\s+customer_id SET NOT NULL;\\s*"), text);
  }

  @Test
  void sqlIsWrittenForTheDialectOfTheFile() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(MIGRATION);
    // The file is mapped to the Microsoft SQL Server dialect, so the rename must come out as `exec
    // sp_rename` rather than the ALTER TABLE form.
    project.getService(SqlDialectMappings.class).setMapping(file, MsDialect.INSTANCE);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof RenameSqlTableItem).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      RenameTableDialog rename = (RenameTableDialog)dialog;
      rename.getTableField().setText("orders");
      rename.getNewTableField().setText("purchases");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, before.length()));

    String added = Files.readString(Path.of(project.getBasePath(), MIGRATION)).substring(before.length());
    // Both the old name, with an optional prefix, and the new name are quoted as string arguments.
    assertTrue(added.matches("(?s)\\s*exec sp_rename '\\S*orders', 'purchases';\\s*"), added);
  }

  @Test
  void dataTypeIsModifiedAsSql() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(MIGRATION);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof SqlModifyDataTypeItem).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      ModifyDataTypeDialog modify = (ModifyDataTypeDialog)dialog;
      modify.getTableField().setText("orders");
      modify.getColumnField().setText("total");
      modify.getNewDataTypeField().setText("NUMERIC(12, 2)");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, before.length()));

    String added = Files.readString(Path.of(project.getBasePath(), MIGRATION)).substring(before.length());
    // The type typed as "NUMERIC(12, 2)" is expected back as lowercase "numeric(12, 2)", with the
    // parentheses escaped in the pattern.
    assertTrue(added.matches("(?s)\\s*ALTER TABLE \\S*orders ALTER COLUMN\\s+total numeric\\(12, 2\\);\\s*"), added);
  }

  @Test
  void allForeignKeysAreDroppedOverTheChosenConnection() throws Exception {
    Project project = SampleProject.open();
    // The first data source of the project's storage supplies the URL and credentials for the
    // connection.
    LocalDataSource dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().get(0);
    try (Connection connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword())) {
      // Creates `orders` with a foreign key named fk_orders_customer to `customer`, so there is
      // exactly one constraint to drop; the connection is closed before the action runs.
      connection.createStatement().execute("CREATE TABLE customer (id BIGINT PRIMARY KEY); CREATE TABLE orders (id BIGINT PRIMARY KEY, "
                                           + "customer_id BIGINT CONSTRAINT fk_orders_customer REFERENCES customer)");
    }
    VirtualFile file = project.getBaseDir().findFileByRelativePath(MIGRATION);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof DropSqlAllFkConstraintsItem).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((DropAllForeignKeyConstraintsDialog)dialog).getTableField().setText("orders");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, before.length()));

    String added = Files.readString(Path.of(project.getBasePath(), MIGRATION)).substring(before.length());
    // The constraint name is expected in uppercase, FK_ORDERS_CUSTOMER, as the database reports
    // it, not as it was written in the CREATE statement.
    assertTrue(added.matches("(?s)\\s*ALTER TABLE \\S*orders DROP CONSTRAINT FK_ORDERS_CUSTOMER;\\s*"), added);
  }

  @Test
  void refusalOfLiquibaseIsShownAndNothingWritten() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(MIGRATION);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof RenameSqlSequenceItem).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      RenameSequenceDialog rename = (RenameSequenceDialog)dialog;
      rename.getOldSequenceField().setText("order_seq");
      rename.getNewSequenceField().setText("purchase_seq");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Collects every message shown during the action; answering OK lets the action continue past
    // it.
    List<String> messages = new ArrayList<>();
    Messages.setTestDialogHandler(message -> {
      messages.add(message);
      return Messages.OK;
    });

    // The action still reports that it ran, even though it writes nothing.
    assertTrue(Launcher.runAction(project, ID, file, before.length()));

    // The migration file must be byte-for-byte the same as before.
    assertEquals(before, Files.readString(Path.of(project.getBasePath(), MIGRATION)));
    // Exactly one message must be shown, and it must name RenameSequenceStatement.
    assertTrue(messages.size() == 1 && messages.get(0).contains("RenameSequenceStatement"), messages.toString());
  }
}
