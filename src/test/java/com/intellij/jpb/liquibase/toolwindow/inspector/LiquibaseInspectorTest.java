package com.intellij.jpb.liquibase.toolwindow.inspector;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.liquibase.action.DeleteTagAction;
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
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
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * L3: with the caret on a changelog tag the Inspector shows the tag's attributes from the changelog schema;
 * editing a row rewrites the attribute.
 */
class LiquibaseInspectorTest {
  @Test
  void inspectorShowsTheAttributesOfTheChangelogTagAndAnEditRewritesIt() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile changelog = project.getBaseDir().findFileByRelativePath("src/main/resources/db/changelog/db.changelog-master.xml");
    Editor editor = Launcher.openEditor(project, changelog, 0);
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(JpaBuddyBundle.message("JpaToolWindowManager.toolWindowId"));
    assertNotNull(toolWindow);
    toolWindow.show(null);
    toolWindow.getContentManager().setSelectedContent(JpaToolWindowManager.Companion.getToolWindow(project).getDesignerContent().getFirst());
    JpaInspector inspector = JpaToolWindowManager.getInstance(project).getInspector();
    assertNotNull(inspector);

    int tagOffset = editor.getDocument().getText().indexOf("<createTable") + 2;
    Map<String, Object> rows = Map.of();
    for (int attempt = 0; attempt < 50 && !"customer".equals(rows.get("tableName")); attempt++) {
      if (attempt > 0) Thread.sleep(100);
      editor.getCaretModel().moveToOffset(tagOffset + attempt % 2);
      rows = rows((PTable)inspector.getFocusComponent());
    }
    assertEquals("customer", rows.get("tableName"), rows.toString());
    assertTrue(rows.containsKey("schemaName"), rows.toString());

    PTable table = (PTable)inspector.getFocusComponent();
    int tableNameRow = -1;
    for (int row = 0; row < table.getModel().getRowCount(); row++) {
      if ("tableName".equals(table.getModel().getItemAt(row).getName())) tableNameRow = row;
    }
    table.getModel().setValueAt("customers", tableNameRow, 1);
    assertTrue(editor.getDocument().getText().contains("<createTable tableName=\"customers\">"), editor.getDocument().getText());
  }

  @Test
  void theInspectorsDeleteTagActionRemovesTheTag() {
    Project project = SampleProject.open();
    VirtualFile changelog = project.getBaseDir().findFileByRelativePath("src/main/resources/db/changelog/db.changelog-master.xml");
    Editor editor = Launcher.openEditor(project, changelog, 0);
    String text = editor.getDocument().getText();
    XmlTag column = PsiTreeUtil.getParentOfType(PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument())
      .findElementAt(text.indexOf("<column name=\"email\"") + 2), XmlTag.class, false);
    assertNotNull(column);
    InspectorActionsProvider provider = InspectorActionsProvider.Companion.getEP().getExtensionList().stream()
      .filter(JpaDdlInspectorActionsProvider.class::isInstance).findFirst().orElseThrow();
    AnAction delete = provider.getInspectorActions(new LiquibaseXmlTagInspectorModel(column)).get(0);
    assertInstanceOf(DeleteTagAction.class, delete);
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.PSI_ELEMENT.is(dataId) ? column : null;

    assertTrue(ActionToolbar.perform(delete, "TopPropertiesPanelActions", context));
    assertFalse(editor.getDocument().getText().contains("name=\"email\""), editor.getDocument().getText());
    assertTrue(editor.getDocument().getText().contains("name=\"status\""));
  }

  @Test
  void theSpecialisedRowsOfferTablesDbmsAndContextAndAnEditRewritesTheTag() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile changelog = project.getBaseDir().findFileByRelativePath("src/main/resources/db/changelog/db.changelog-master.xml");
    Editor editor = Launcher.openEditor(project, changelog, 0);
    JpaInspector inspector = showInspector(project);

    Map<String, PTableItem<?>> createTable = items(editor, inspector, "<createTable", "tableName");
    ReferenceOptionsTableItem tableName = assertInstanceOf(ReferenceOptionsTableItem.class, createTable.get("tableName"));
    assertTrue(tableName.getOptions().contains("customer"), tableName.getOptions().toString());
    assertEquals("Customer", ((PsiClass)tableName.resolve("customer")).getName());

    Map<String, PTableItem<?>> changeSet = items(editor, inspector, "<changeSet", "dbms");
    assertInstanceOf(OptionsTableItem.class, changeSet.get("context"), changeSet.keySet().toString());
    assertInstanceOf(OptionsTableItem.class, changeSet.get("labels"));
    OptionsTableItem<?> dbms = assertInstanceOf(OptionsTableItem.class, changeSet.get("dbms"));
    assertTrue(dbms.getOptions().contains("h2"), dbms.getOptions().toString());
    PTable table = (PTable)inspector.getFocusComponent();
    table.getModel().setValueAt("h2", table.getModel().getItems().indexOf(changeSet.get("dbms")), 1);
    assertTrue(editor.getDocument().getText().contains("<changeSet id=\"1\" author=\"shop\" dbms=\"h2\">"), editor.getDocument().getText());
  }

  private static JpaInspector showInspector(Project project) {
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(JpaBuddyBundle.message("JpaToolWindowManager.toolWindowId"));
    toolWindow.show(null);
    toolWindow.getContentManager().setSelectedContent(JpaToolWindowManager.Companion.getToolWindow(project).getDesignerContent().getFirst());
    return JpaToolWindowManager.getInstance(project).getInspector();
  }

  /** The Inspector's rows, by name, once the caret is on the tag and the row named is shown. */
  private static Map<String, PTableItem<?>> items(Editor editor, JpaInspector inspector, String tagStart, String rowName) throws InterruptedException {
    int tagOffset = editor.getDocument().getText().indexOf(tagStart) + 2;
    Map<String, PTableItem<?>> items = new LinkedHashMap<>();
    for (int attempt = 0; attempt < 50 && !items.containsKey(rowName); attempt++) {
      if (attempt > 0) Thread.sleep(100);
      editor.getCaretModel().moveToOffset(tagOffset + attempt % 2);
      items.clear();
      PTable table = (PTable)inspector.getFocusComponent();
      if (table != null) for (PTableItem<?> item : table.getModel().getItems()) items.put(item.getName(), item);
    }
    return items;
  }

  private static Map<String, Object> rows(PTable table) {
    Map<String, Object> rows = new LinkedHashMap<>();
    if (table == null) return rows;
    for (PTableItem<?> item : table.getModel().getItems()) rows.put(item.getName(), item.getValue());
    return rows;
  }
}
