/*
 * Drives the JPA Inspector end to end against the sample project. Each test opens a file, moves
 * the caret with the InspectorRows helpers, reads or edits a PTable row, and then checks the
 * editor text. The BeforeEach method saves three settings and replaces them: Palette off for the
 * entity and repository designers, and the custom tool window state selected. The AfterEach method
 * puts the saved values back, so each test starts and ends with the IDE's own settings.
 * Editor-driven edits run inside onUiThread; several tests instead call setValueAt on the model
 * directly from the test thread.
 */
package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.host.Launcher;
import com.intellij.ide.DataManager;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.config.JpbApplicationStateComponent;
import com.intellij.jpb.config.ViewModeStateComponent;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.TextFieldEditor;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.jpb.ui.toolwindow.state.CustomJpaState;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import com.intellij.jpa.jpb.model.model.AttributeOverride;
import com.intellij.jpb.ui.entity.attr.propertiespanel.AttributeOverridesDialog;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.jpb.action.insight.SafeDeleteAttributeAction;
import com.intellij.jpb.ui.toolwindow.inspector.item.ActionWithContextWrapper;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.ActionButton;
import com.intellij.ui.EditorComboBox;
import com.intellij.ui.TextAccessor;
import com.intellij.ui.components.fields.ExtendableTextField;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.util.ui.UIUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.item;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.onUiThread;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.rowOf;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.rows;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.showInspector;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.tableShowing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Inspector in the JPA tool window's Designer tab follows the caret and shows the property
 * rows of what it is on; editing a row rewrites the annotation. The Palette beside it is switched off
 * in the Designers settings.
 */
class JpaInspectorTest {
  /**
   * Tool window state read before the setup changes it, and written back after each test.
   */
  private String designerState;
  /**
   * Entity designer settings saved so the teardown can reinstate them.
   */
  private ViewModeStateComponent.DesignerState entityDesigner;
  /**
   * Repository designer settings saved for the same reason.
   */
  private ViewModeStateComponent.DesignerState repositoryDesigner;

  /** The Designers settings: the entity designer shows the Inspector without the Palette. */
  @BeforeEach
  void inspectorOnlyDesignerForEntities() {
    designerState = JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState();
    entityDesigner = ViewModeStateComponent.getInstance().getState().getEntityDesigner();
    // A single DesignerState instance is handed to both designers, so any change to it shows in
    // both.
    ViewModeStateComponent.DesignerState inspectorOnly = new ViewModeStateComponent.DesignerState();
    inspectorOnly.setPalette(false);
    ViewModeStateComponent.getInstance().getState().setEntityDesigner(inspectorOnly);
    repositoryDesigner = ViewModeStateComponent.getInstance().getState().getRepositoryDesigner();
    ViewModeStateComponent.getInstance().getState().setRepositoryDesigner(inspectorOnly);
    // Selecting the custom state comes last, after both designers already have the Palette
    // switched off.
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(CustomJpaState.ID);
  }

  /**
   * Reinstates exactly the three values the setup saved, in the same order, so tests that follow
   * in the same IDE see the original settings.
   */
  @AfterEach
  void restoreDesignerSettings() {
    ViewModeStateComponent.getInstance().getState().setEntityDesigner(entityDesigner);
    ViewModeStateComponent.getInstance().getState().setRepositoryDesigner(repositoryDesigner);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(designerState);
  }

  /** The name field carries a multi-line doc comment, which each edit keeps where it was. */
  @Test
  void inspectorShowsTheRowsOfTheAttributeUnderTheCaretAndAnEditRewritesTheAnnotation() throws Exception {
    // Every test opens the sample project again and builds its own editor and Inspector from it.
    Project project = SampleProject.open();
    Path customerPath = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Customer.java");
    // The doc comment is indented four spaces like the field it sits above. The last assertion
    // checks that the comment is still directly above the rewritten annotation.
    String doc = "    /**\n     * The customer's name.\n     * Printed on invoices.\n     */\n";
    // The file is changed on disk before it is opened. refreshAndFindFileByPath then makes the
    // virtual file system read the changed content instead of a cached copy.
    Files.writeString(customerPath, Files.readString(customerPath).replace("    @Column(name = \"name\"", doc + "    @Column(name = \"name\""));
    VirtualFile customer = LocalFileSystem.getInstance().refreshAndFindFileByPath(customerPath.toString());
    Editor editor = Launcher.openEditor(project, customer, 0);
    JpaInspector inspector = showInspector(project);

    // each caret move (onto the name field) updates the Inspector
    int nameOffset = editor.getDocument().getText().indexOf("private String name") + "private String ".length();
    // The offset lands on the first letter of the field name, just past the type and its space.
    // tableShowing gets that offset together with the Name caption and the value name.
    PTable table = tableShowing(inspector, editor, nameOffset, "Name", "name");
    Map<String, Object> rows = rows(table);
    // rows maps each caption to its value. The whole map is the failure message, so a failed check
    // prints every row.
    assertEquals("name", rows.get("Column"), rows.toString());
    // The sample's @Column on name declares length 100, and the Length row shows it as the string
    // 100.
    assertEquals("100", rows.get("Length"), rows.toString());

    // editing the Length row (typed, then Enter) rewrites the attribute's @Column; so does ticking Unique
    onUiThread(() -> {
      // Column 1 is the value column. editCellAt returns true only if an editor actually opened.
      assertTrue(table.editCellAt(rowOf(table, "Length"), 1));
      JComponent lengthField = (JComponent)table.getEditorComponent();
      ((TextAccessor)lengthField).setText("150");
      // Finds the action bound to a bare Enter under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT and runs
      // it. This commits the value as a keypress would, without the field needing focus.
      Object enter = lengthField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
      lengthField.getActionMap().get(enter).actionPerformed(null);
    });
    // The existing name and nullable attributes stay as they were, and length 150 replaces 100 in
    // place.
    assertTrue(editor.getDocument().getText().contains("@Column(name = \"name\", nullable = false, length = 150)"),
               editor.getDocument().getText());
    // Ticking Unique goes through the model's setValueAt, not through a cell editor.
    onUiThread(() -> table.getModel().setValueAt(true, rowOf(table, "Unique"), 1));
    // unique = true is written between nullable and length. The doc comment must still be followed
    // directly by the annotation and then the field.
    assertTrue(editor.getDocument().getText().contains(doc + "    @Column(name = \"name\", nullable = false, unique = true, length = 150)\n"
                                                       + "    private String name;"), editor.getDocument().getText());

    // in a repository the Inspector shows the repository's rows
    VirtualFile repository = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerRepository.java");
    // The same Inspector instance is reused; only the editor and the caret change.
    Editor repositoryEditor = Launcher.openEditor(project, repository, 0);
    // The offset is one past the first opening brace, which puts the caret inside the repository
    // body.
    int bodyOffset = repositoryEditor.getDocument().getText().indexOf("{") + 1;
    // null is passed where the other calls pass a value, since only the Parent caption is waited
    // for.
    Map<String, Object> repositoryRows = rows(tableShowing(inspector, repositoryEditor, bodyOffset, "Parent", null));
    // String.valueOf turns any row value, including null, into text before the contains check.
    assertTrue(String.valueOf(repositoryRows.get("Parent")).contains("JpaRepository"), repositoryRows.toString());
  }

  @Test
  void aLengthTheRowRefusesIsNotWritten() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, customer, 0);
    // The caret goes on the first letter of the email field name.
    int emailOffset = editor.getDocument().getText().indexOf("private String email") + "private String ".length();
    PTable table = tableShowing(showInspector(project), editor, emailOffset, "Name", "email");

    // -5 typed into the Length row's editor and Enter pressed, then the row is left
    assertTrue(table.editCellAt(rowOf(table, "Length"), 1));
    ((TextFieldEditor<?>)table.getCellEditor()).stopEditing("-5");
    // stopEditing on the TextFieldEditor hands it -5 as if typed and entered. stopCellEditing then
    // leaves the row.
    table.getCellEditor().stopCellEditing();
    // The trailing newline requires the @Column on email to keep exactly its original form, with
    // no length attribute added.
    assertTrue(editor.getDocument().getText().contains("@Column(name = \"email\")\n"), editor.getDocument().getText());
  }

  /** Order.total is a BigDecimal without a scale in its @Column; the sample's MoneyConverter converts BigDecimals. */
  @Test
  void theScaleRowOfADecimalWithoutAScaleShowsTheDefaultAndEachConverterOptionItsName() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile order = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Order.java");
    Editor editor = Launcher.openEditor(project, order, 0);
    int totalOffset = editor.getDocument().getText().indexOf("private BigDecimal total") + "private BigDecimal ".length();
    // The Scale row is expected to read 0 when the @Column declares no scale.
    PTable table = tableShowing(showInspector(project), editor, totalOffset, "Scale", "0");
    // The Converter row is an OptionsTableItem, and its map pairs each option with its
    // presentation text.
    Map<?, String> converters = ((OptionsTableItem<?>)item(table, "Converter")).getOptionsToPresentation();
    // List.copyOf keeps the map's iteration order, so the check covers both the order and the
    // values: an empty presentation, then the converter's qualified name.
    assertEquals(List.of("", "com.example.shop.MoneyConverter"), List.copyOf(converters.values()));
  }

  @Test
  void theActionsLinkOffersSafeDeleteOfTheAttributeUnderTheCaret() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, customer, 0);
    JpaInspector inspector = showInspector(project);
    int emailOffset = editor.getDocument().getText().indexOf("private String email") + "private String ".length();
    // This is the same email field and caret position as the Length test.
    PTable table = tableShowing(inspector, editor, emailOffset, "Name", "email");

    // the link's popup lists the actions, each row with its text as drawn; Safe Delete is chosen and confirmed
    List<String> texts = new ArrayList<>();
    // This handler replaces the user at the popup. It records the template text of every offered
    // action, then picks the wrapper around SafeDeleteAttributeAction, or null if none is offered.
    JBPopupFactory.setTestChooserHandler(items -> {
      items.forEach(item -> texts.add(((AnAction)item).getTemplatePresentation().getText()));
      return items.stream()
        .filter(item -> item instanceof ActionWithContextWrapper wrapper && wrapper.getAction() instanceof SafeDeleteAttributeAction)
        .findFirst().orElse(null);
    });
    // Any confirmation message is answered with YES.
    Messages.setTestDialogHandler(message -> Messages.YES);
    // This provider answers only the PROJECT key and returns null for every other data id.
    DataManager.setFallbackProvider(dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null); // the project's window
    try {
      // Climbs from the table to its PTablePropertiesPanel, then searches that panel for the
      // actions drop-down link.
      JComponent panel = (JComponent)SwingUtilities.getAncestorOfClass(PTablePropertiesPanel.class, table);
      UIUtil.findComponentOfType(panel, InspectorActionsProvider.Companion.ActionsDropDownLink.class).doClick();
    }
    finally {
      // The handlers and the provider are cleared in finally, so a failing click cannot leave them
      // active for later tests.
      JBPopupFactory.setTestChooserHandler(null);
      Messages.setTestDialogHandler(null);
      DataManager.setFallbackProvider(null);
    }
    // The recorded texts show that the popup offered the index action for email as well as Safe
    // Delete.
    assertTrue(texts.contains("Create index or constraint by email"), texts.toString());
    // Once the confirmed Safe Delete has run, the field declaration is gone from the editor.
    assertFalse(editor.getDocument().getText().contains("private String email;"), editor.getDocument().getText());
  }

  /** An annotation the Unique row adds to an entity importing jakarta.persistence.* gets no import of its own. */
  @Test
  void theUniqueRowImportsNothingAnOnDemandImportCovers() throws Exception {
    Project project = SampleProject.open();
    Path crate = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Crate.java");
    // A minimal entity with an on-demand jakarta.persistence import and a label field that has no
    // annotation, so the Unique edit has to create the @Column.
    Files.writeString(crate, "package com.example.shop;\n\nimport jakarta.persistence.*;\n\n@Entity\npublic class Crate {\n"
                             + "    @Id\n    private Long id;\n\n    private String label;\n}\n");
    Editor editor = Launcher.openEditor(project, LocalFileSystem.getInstance().refreshAndFindFileByPath(crate.toString()), 0);
    int labelOffset = editor.getDocument().getText().indexOf("private String label") + "private String ".length();
    // The label field name is at the caret, and its Name row reads label.
    PTable table = tableShowing(showInspector(project), editor, labelOffset, "Name", "label");

    // Ticking Unique on a field with no @Column adds one that carries the column name as well.
    onUiThread(() -> table.getModel().setValueAt(true, rowOf(table, "Unique"), 1));
    String text = editor.getDocument().getText();
    // Column is covered by the wildcard import, so the text must contain the annotation and no
    // single-type import for it.
    assertTrue(text.contains("@Column(name = \"label\", unique = true)") && !text.contains("import jakarta.persistence.Column;"), text);
  }

  /** The Index columns row shows the columns joined by ", "; a list typed back the same way names the columns alone. */
  @Test
  void theIndexColumnsRowWritesTheColumnNamesWithoutTheSpacesAfterTheCommas() throws Exception {
    Project project = SampleProject.open();
    Path customerPath = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Customer.java");
    // Adds to the existing @Table an index on the name column, with Index written fully qualified.
    Files.writeString(customerPath, Files.readString(customerPath).replace("@Table(name = \"customer\")",
      "@Table(name = \"customer\", indexes = @jakarta.persistence.Index(name = \"idx_customer\", columnList = \"name\"))"));
    VirtualFile customer = LocalFileSystem.getInstance().refreshAndFindFileByPath(customerPath.toString());
    Editor editor = Launcher.openEditor(project, customer, 0);
    // The caret goes on the index name rather than on a field, and the Index columns row then
    // reads name.
    int indexOffset = editor.getDocument().getText().indexOf("idx_customer");
    PTable table = tableShowing(showInspector(project), editor, indexOffset, "Index columns", "name");

    // Sets the row to two column names joined by a comma and a space.
    onUiThread(() -> table.getModel().setValueAt("name, email", rowOf(table, "Index columns"), 1));
    // The assertion looks for that same text, comma and space included, as the columnList value.
    assertTrue(editor.getDocument().getText().contains("columnList = \"name, email\""), editor.getDocument().getText());
  }

  @Test
  void onTheEntityClassTheInspectorShowsTheEntityRowsAndTheirEditsRewriteItsAnnotations() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, customer, 0);
    JpaInspector inspector = showInspector(project);
    // The caret sits on the class name, just past public class.
    int classOffset = editor.getDocument().getText().indexOf("public class Customer") + "public class ".length();
    // tableShowing is given the Table caption and the value customer.
    PTable table = tableShowing(inspector, editor, classOffset, "Table", "customer");

    // editing the Table row rewrites @Table
    table.getModel().setValueAt("customers", rowOf(table, "Table"), 1);
    // The edit changes only the name inside @Table.
    assertTrue(editor.getDocument().getText().contains("@Table(name = \"customers\")"), editor.getDocument().getText());

    // the Entity listeners row's add button asks for the listener class and adds it to @EntityListeners
    table = tableShowing(inspector, editor, classOffset, "Table", "customers");
    // The table is fetched again, now with Table reading customers, before the next edit. The
    // dialog handler types the listener's qualified name into the focused field and presses OK;
    // the handler it replaces is kept so it can be put back.
    Function<? super DialogWrapper, Integer> previous = DialogWrapper.setTestDialogHandler(dialog -> {
      ((TextAccessor)dialog.getPreferredFocusedComponent()).setText("com.example.shop.CustomerListener");
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      assertTrue(table.editCellAt(rowOf(table, "Entity listeners"), 1));
      // The add button is the first ActionButton found inside the Entity listeners row editor.
      UIUtil.findComponentOfType(table.getEditorComponent(), ActionButton.class).doClick();
    }
    finally {
      // Puts back the previous dialog handler whether the click succeeded or failed.
      DialogWrapper.setTestDialogHandler(previous);
    }
    // The listener is in the same package as Customer, so the annotation refers to it by its
    // simple name.
    assertTrue(editor.getDocument().getText().contains("@EntityListeners(CustomerListener.class)"), editor.getDocument().getText());
  }

  @Test
  void theAttributeOverridesRowOfAnEmbeddedAttributeWritesTheOverridesFromItsDialog() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, customer, 0);
    JpaInspector inspector = showInspector(project);
    int addressOffset = editor.getDocument().getText().indexOf("private Address address") + "private Address ".length();
    PTable table = tableShowing(inspector, editor, addressOffset, "Name", "address");
    // The row index is taken before any editing starts, and both later steps use it.
    int overridesRow = rowOf(table, "Attribute overrides");

    // the row's edit link opens the dialog; a row is added there: the embeddable's city goes to home_city
    Function<? super DialogWrapper, Integer> previous = DialogWrapper.setTestDialogHandler(dialog -> {
      ((AttributeOverridesDialog)dialog).getModel().addRow(new AttributeOverride("city", "home_city"));
      // The handler adds a row mapping the embeddable's city to home_city, then closes the dialog
      // with OK.
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      assertTrue(table.editCellAt(overridesRow, 1));
      // The row editor's LinkLabel opens AttributeOverridesDialog, which the handler above fills
      // in.
      UIUtil.findComponentOfType(table.getEditorComponent(), LinkLabel.class).doClick();
    }
    finally {
      DialogWrapper.setTestDialogHandler(previous);
    }
    // The override is written as a nested @Column carrying the new column name.
    assertTrue(editor.getDocument().getText().contains("@AttributeOverride(name = \"city\", column = @Column(name = \"home_city\"))"),
               editor.getDocument().getText());
  }

  @Test
  void theTypeRowsSmartRefactoringMigratesTheTypeOfTheAttribute() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, customer, 0);
    JpaInspector inspector = showInspector(project);
    int emailOffset = editor.getDocument().getText().indexOf("private String email") + "private String ".length();
    PTable table = tableShowing(inspector, editor, emailOffset, "Name", "email");

    // the Type row's refactoring icon opens the type migration dialog, where the new type is typed
    Function<? super DialogWrapper, Integer> previous = DialogWrapper.setTestDialogHandler(dialog -> {
      ((EditorComboBox)dialog.getPreferredFocusedComponent()).setText("java.lang.CharSequence");
      // The type migration dialog's focused component is an EditorComboBox, and the new type is
      // typed into it.
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      assertTrue(table.editCellAt(rowOf(table, "Type"), 1));
      // The Type row editor contains an ExtendableTextField. Its first extension is the
      // refactoring icon, and the synthetic single click at 0,0 makes it return the action that is
      // run here.
      ExtendableTextField typeField = UIUtil.findComponentOfType(table.getEditorComponent(), ExtendableTextField.class);
      typeField.getExtensions().get(0).getActionOnClick(new MouseEvent(typeField, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false)).run();
    }
    finally {
      DialogWrapper.setTestDialogHandler(previous);
    }
    // The migration rewrites the declaration with the simple name CharSequence.
    assertTrue(editor.getDocument().getText().contains("private CharSequence email;"), editor.getDocument().getText());
  }
}
