/*
 * Runs the changelog item action on the sample master changelog with the caret at the closing
 * databaseChangeLog tag. A test chooser handler picks a palette item by caption or class. A test
 * dialog handler fills in that item's dialog and confirms it with OK, so no display is needed.
 * Each test then reads the changelog back from disk and matches the written XML with regular
 * expressions. One test instead inspects the validation message the dialog kept. Both handlers are
 * static hooks and are cleared after every test.
 */
package com.intellij.jpb.liquibase.action;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.CreateTableDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddNotNullConstraintDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropForeignKeyConstraintDialog;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropForeignKeyConstraintItem;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.liquibase.common.config.ChangesetTemplateConfig;
import com.intellij.liquibase.common.config.DatabaseMigrationConfig;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateLiquibaseChangeLogItemActionTest {
  /**
   * Action id given to Launcher.runAction in every test.
   */
  private static final String ID = "com.intellij.jpb.liquibase.action.CreateLiquibaseChangeLogItemAction";
  /**
   * Path relative to the project base. It is resolved through the VFS to run the action, and
   * through java.nio to read the result.
   */
  private static final String CHANGELOG = "src/main/resources/db/changelog/db.changelog-master.xml";

  /**
   * Both hooks are global, so clearing them stops one test's answers from steering the next test's
   * popups and dialogs.
   */
  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void notNullConstraintIsWrittenInANewChangeSet() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    // Used only to find the caret offset of the closing tag before the action changes the file.
    String before = new String(file.contentsToByteArray());
    // The chooser returns the first Item whose category caption matches, or null when nothing
    // matches.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && ((Item)item).getCaptionWithCategory().equals("Add Not null constraint"))
      .findFirst().orElse(null));
    // Setting only table and column keeps the dialog's other defaults, including the choice of a
    // new changeSet.
    DialogWrapper.setTestDialogHandler(dialog -> {
      AddNotNullConstraintDialog notNull = (AddNotNullConstraintDialog)dialog;
      notNull.getTableField().setText("customer");
      notNull.getColumnField().setText("email");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The caret sits at the start of </databaseChangeLog>, where a new changeSet can be inserted.
    assertTrue(Launcher.runAction(project, ID, file, before.indexOf("</databaseChangeLog>")));

    // Reading from disk shows that the action wrote the change to the file and did not just leave
    // it in memory.
    String text = Files.readString(Path.of(project.getBasePath(), CHANGELOG));
    // Matches a changeSet with any non-empty id and any author whose first child is an
    // addNotNullConstraint on customer; \s* tolerates any indentation or line breaks.
    assertTrue(Pattern.compile("<changeSet id=\"[^\"]+\" author=\"[^\"]*\">\\s*<addNotNullConstraint[^>]*tableName=\"customer\"")
      .matcher(text).find(), text);
    assertTrue(text.contains("columnName=\"email\""), text);
  }

  @Test
  void tableIsCreatedInTheNewChangeSetChosenByDefault() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && ((Item)item).getCaptionWithCategory().equals("Create Table"))
      .findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((CreateTableDialog)dialog).getTableField().setText("warehouse");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, new String(file.contentsToByteArray()).indexOf("</databaseChangeLog>")));

    String text = Files.readString(Path.of(project.getBasePath(), CHANGELOG));
    // Requiring a </changeSet> right before the new changeSet shows it was added after the
    // existing one as a separate set, and not inside it.
    assertTrue(Pattern.compile("</changeSet>\\s*<changeSet id=\"[^\"]+\" author=\"[^\"]*\">\\s*<createTable tableName=\"warehouse\"")
      .matcher(text).find(), text);
  }

  @Test
  void aTableTheChosenChangeSetAlreadyCreatesIsRefusedNamingTheChangeSet() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && ((Item)item).getCaptionWithCategory().equals("Create Table"))
      .findFirst().orElse(null));
    List<DialogWrapper> dialogs = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((CreateTableDialog)dialog).selectChangeSet("1");
      ((CreateTableDialog)dialog).getTableField().setText("customer");
      // The dialog is kept so that its validation infos can be read after the action returns.
      dialogs.add(dialog);
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The action still reports success; the refusal is visible only in the dialog's first
    // validation info.
    assertTrue(Launcher.runAction(project, ID, file, new String(file.contentsToByteArray()).indexOf("</databaseChangeLog>")));

    assertEquals("Change set 1 already contains table customer", dialogs.get(0).getValidationInfos().get(0).message);
  }

  @Test
  void aNewChangeSetWithTheIdOfAnEarlierOneGetsTheChange() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && ((Item)item).getCaptionWithCategory().equals("Add Not null constraint"))
      .findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      AddNotNullConstraintDialog notNull = (AddNotNullConstraintDialog)dialog;
      // The new changeSet reuses id 1 with a different author. The regex below shows that it
      // becomes its own set right after set 1 and is not merged into it.
      notNull.getIdField().setText("1");
      notNull.getAuthorField().setText("other");
      notNull.getTableField().setText("customer");
      notNull.getColumnField().setText("email");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, new String(file.contentsToByteArray()).indexOf("</databaseChangeLog>")));

    String text = Files.readString(Path.of(project.getBasePath(), CHANGELOG));
    assertTrue(Pattern.compile("</createTable>\\s*</changeSet>\\s*<changeSet id=\"1\" author=\"other\">\\s*<addNotNullConstraint")
      .matcher(text).find(), text);
  }

  @Test
  void dropForeignKeyPreconditionNamesTheTableAsForeignKeyTableName() throws Exception {
    Project project = SampleProject.open();
    // A template named after the change type with createPrecondition set is added to the project's
    // migration config, so the generated change gets a preConditions block.
    ChangesetTemplateConfig template = new ChangesetTemplateConfig();
    template.setName("dropForeignKeyConstraint");
    template.setCreatePrecondition(true);
    DatabaseMigrationConfig.getInstance(project).getState().getLiquibaseChangesetTemplates().add(template);
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item.getClass() == DropForeignKeyConstraintItem.class).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      DropForeignKeyConstraintDialog drop = (DropForeignKeyConstraintDialog)dialog;
      drop.getTableField().setText("orders");
      drop.getConstraintNameField().setText("fk_orders_customer");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, new String(file.contentsToByteArray()).indexOf("</databaseChangeLog>")));

    String text = Files.readString(Path.of(project.getBasePath(), CHANGELOG));
    // The precondition must carry the dialog's table as foreignKeyTableName and the constraint
    // name as foreignKeyName.
    assertTrue(Pattern.compile("<preConditions>\\s*<foreignKeyConstraintExists foreignKeyTableName=\"orders\" foreignKeyName=\"fk_orders_customer\"/>")
      .matcher(text).find(), text);
  }
}
