/*
 * Takes the first action that the JPA reverse-engineering inspector provider offers for Product's
 * entity model, checks that it is the attributes-from-DB action and that it is enabled in the
 * inspector popup, then runs it against a freshly created PRODUCT table. A dialog handler selects
 * in_stock in the columns dialog. After the documents are saved, Product's source must carry the
 * new Boolean field mapped to that column.
 */
package com.intellij.jpb.re;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.re.action.EntityAttributeFromDbAction;
import com.intellij.jpb.re.toolwindow.inspector.JpaReInspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.PTablePropertiesPanel;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.re.ui.ReColumnsDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The inspector's Actions popup offers "Attributes from DB" for an entity; its dialog adds the chosen column. */
class EntityAttributeFromDbActionTest {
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
  void inspectorActionAddsTheChosenColumn() throws Exception {
    Project project = SampleProject.open();
    LocalDataSource dataSource = DataSourceStorage.getProjectStorage(project).getDataSources().get(0);
    VirtualFile file = project.getBaseDir().findFileByRelativePath(PRODUCT);
    // Opens Product with the caret at its name field; the offset is taken from the file's contents
    // on disk.
    Launcher.openEditor(project, file, new String(file.contentsToByteArray()).indexOf("private String name;"));
    PsiClass product = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Product", GlobalSearchScope.projectScope(project));
    // Picks the JPA reverse-engineering provider from all registered inspector providers;
    // orElseThrow fails the test if none is registered.
    InspectorActionsProvider provider = InspectorActionsProvider.Companion.getEP().getExtensionList().stream()
      .filter(JpaReInspectorActionsProvider.class::isInstance).findFirst().orElseThrow();
    // The inspector model wraps Product's EntityPsi, and the action under test is expected first
    // in the returned list.
    AnAction action = provider.getInspectorActions(new EntityItem.EntityInspectorModel(EntityPsi.getInstance(product))).get(0);
    assertInstanceOf(EntityAttributeFromDbAction.class, action);
    // The event's data context answers the project key and returns null for every other lookup.
    AnActionEvent event = AnActionEvent.createFromAnAction(action, PTablePropertiesPanel.POPUP_PLACE,
                                                           dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null);
    // update runs before actionPerformed so the presentation shows whether the action is available
    // in this place.
    action.update(event);
    assertTrue(event.getPresentation().isEnabledAndVisible());
    // setSelectedValue with false selects in_stock without scrolling, and the OK exit code
    // confirms the choice.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((ReColumnsDialog)dialog).getColumnList().setSelectedValue("in_stock", false);
      return DialogWrapper.OK_EXIT_CODE;
    });
    // The table has to exist while the action reads the schema, so the action runs inside the
    // connection's try block.
    try (Connection connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword())) {
      connection.createStatement().execute("CREATE TABLE PRODUCT (ID BIGINT PRIMARY KEY, NAME VARCHAR(100), IN_STOCK BOOLEAN)");
      action.actionPerformed(event);
    }
    // Writes the document to disk so the file read below contains the added field.
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), PRODUCT));
    // The BOOLEAN column in_stock has to become a Boolean field named inStock with a matching
    // @Column annotation.
    assertTrue(text.contains("@Column(name = \"in_stock\")") && text.contains("private Boolean inStock;"), text);
  }
}
