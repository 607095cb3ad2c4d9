/*
 * Opens the sample's master changelog and places the caret on changelog tags to check what the JPA
 * Inspector shows for them. The InspectorRows helpers open the Inspector, wait for a table for a
 * caret offset, and read its rows by name. The tests edit value cells through the table model and
 * check that the document's tag text follows. One test takes the DeleteTagAction from the
 * registered JpaDdlInspectorActionsProvider and removes a single column tag. Other tests check the
 * specialised row types for createTable and changeSet, including their options and how a table
 * name resolves to its entity class.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.liquibase.action.DeleteTagAction;
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel;
import com.intellij.jpb.ui.toolwindow.inspector.JpaInspector;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.ReferenceOptionsTableItem;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;


import org.junit.jupiter.api.Test;

import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.item;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.rowOf;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.rows;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.showInspector;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.tableShowing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With the caret on a changelog tag the Inspector shows the tag's attributes from the changelog schema;
 * editing a row rewrites the attribute.
 */
class LiquibaseInspectorTest {
  @Test
  void inspectorShowsTheAttributesOfTheChangelogTagAndAnEditRewritesIt() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile changelog = project.getBaseDir().findFileByRelativePath("src/main/resources/db/changelog/db.changelog-master.xml");
    Editor editor = Launcher.openEditor(project, changelog, 0);
    JpaInspector inspector = showInspector(project);

    // Adding 2 skips the '<' and lands inside the tag name, so the element at that offset belongs
    // to the createTable tag.
    int tagOffset = editor.getDocument().getText().indexOf("<createTable") + 2;
    PTable table = tableShowing(inspector, editor, tagOffset, "tableName", "customer");
    // schemaName is not written in the tag, so its row must come from the changelog schema.
    assertTrue(rows(table).containsKey("schemaName"), rows(table).toString());

    // Column 1 of the model holds the values; setting it rewrites the tableName attribute in the
    // document.
    table.getModel().setValueAt("customers", rowOf(table, "tableName"), 1);
    assertTrue(editor.getDocument().getText().contains("<createTable tableName=\"customers\">"), editor.getDocument().getText());
  }

  @Test
  void theInspectorsDeleteTagActionRemovesTheTag() {
    Project project = SampleProject.open();
    VirtualFile changelog = project.getBaseDir().findFileByRelativePath("src/main/resources/db/changelog/db.changelog-master.xml");
    Editor editor = Launcher.openEditor(project, changelog, 0);
    String text = editor.getDocument().getText();
    // Adding 2 lands inside the email column's tag name; with strict false, getParentOfType
    // returns that element itself if it is already an XmlTag.
    XmlTag column = PsiTreeUtil.getParentOfType(PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument())
      .findElementAt(text.indexOf("<column name=\"email\"") + 2), XmlTag.class, false);
    assertNotNull(column);
    // The provider is looked up among the registered extensions by its type.
    InspectorActionsProvider provider = InspectorActionsProvider.Companion.getEP().getExtensionList().stream()
      .filter(JpaDdlInspectorActionsProvider.class::isInstance).findFirst().orElseThrow();
    // For a Liquibase tag model, the first action offered is DeleteTagAction.
    AnAction delete = provider.getInspectorActions(new LiquibaseXmlTagInspectorModel(column)).get(0);
    assertInstanceOf(DeleteTagAction.class, delete);
    // The delete action takes its target from PSI_ELEMENT, so the context supplies the column tag
    // along with the project.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.PSI_ELEMENT.is(dataId) ? column : null;

    assertTrue(ActionToolbar.perform(delete, "TopPropertiesPanelActions", context));
    assertFalse(editor.getDocument().getText().contains("name=\"email\""), editor.getDocument().getText());
    // Only the chosen tag goes; the sibling status column stays.
    assertTrue(editor.getDocument().getText().contains("name=\"status\""));
  }

  @Test
  void theSpecialisedRowsOfferTablesDbmsAndContextAndAnEditRewritesTheTag() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile changelog = project.getBaseDir().findFileByRelativePath("src/main/resources/db/changelog/db.changelog-master.xml");
    Editor editor = Launcher.openEditor(project, changelog, 0);
    JpaInspector inspector = showInspector(project);

    String text = editor.getDocument().getText();
    // Here the first row checked is tableName; the table-name options and their resolution come
    // from the item itself.
    PTable createTable = tableShowing(inspector, editor, text.indexOf("<createTable") + 2, "tableName", null);
    ReferenceOptionsTableItem tableName = assertInstanceOf(ReferenceOptionsTableItem.class, item(createTable, "tableName"));
    assertTrue(tableName.getOptions().contains("customer"), tableName.getOptions().toString());
    // resolve maps a table name option to its entity class, here customer to Customer.
    assertEquals("Customer", ((PsiClass)tableName.resolve("customer")).getName());

    // Moving the caret onto the changeSet tag switches the Inspector to that tag's rows.
    PTable changeSet = tableShowing(inspector, editor, text.indexOf("<changeSet") + 2, "dbms", null);
    assertInstanceOf(OptionsTableItem.class, item(changeSet, "context"), rows(changeSet).keySet().toString());
    assertInstanceOf(OptionsTableItem.class, item(changeSet, "labels"));
    OptionsTableItem<?> dbms = assertInstanceOf(OptionsTableItem.class, item(changeSet, "dbms"));
    assertTrue(dbms.getOptions().contains("h2"), dbms.getOptions().toString());
    // Writing h2 into the dbms row adds a dbms attribute after author in the changeSet tag.
    changeSet.getModel().setValueAt("h2", rowOf(changeSet, "dbms"), 1);
    assertTrue(editor.getDocument().getText().contains("<changeSet id=\"1\" author=\"shop\" dbms=\"h2\">"), editor.getDocument().getText());
  }
}
