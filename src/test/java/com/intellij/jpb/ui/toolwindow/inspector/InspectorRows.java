package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Inspector on the JPA tool window's Designer tab, shown and read as the tests need it. */
public final class InspectorRows {
  private InspectorRows() {
  }

  public static JpaInspector showInspector(Project project) {
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(JpaBuddyBundle.message("JpaToolWindowManager.toolWindowId"));
    assertNotNull(toolWindow);
    toolWindow.show(null);
    toolWindow.getContentManager().setSelectedContent(JpaToolWindowManager.Companion.getToolWindow(project).getDesignerContent().getFirst());
    JpaInspector inspector = JpaToolWindowManager.getInstance(project).getInspector();
    assertNotNull(inspector);
    return inspector;
  }

  /**
   * The tool window refreshes its designer tab in the background as well, so the caret is moved to the offset until
   * the Inspector shows the row (with that value, unless the value is null).
   */
  public static PTable tableShowing(JpaInspector inspector, Editor editor, int offset, String row, String value) throws InterruptedException {
    Map<String, Object> rows = Map.of();
    for (int attempt = 0; attempt < 50 && !shows(rows, row, value); attempt++) {
      if (attempt > 0) Thread.sleep(100);
      editor.getCaretModel().moveToOffset(offset + attempt % 2);
      rows = rows((PTable)inspector.getFocusComponent());
    }
    assertTrue(shows(rows, row, value), rows.toString());
    return (PTable)inspector.getFocusComponent();
  }

  /** Does a user's gesture on the UI thread, and waits until what it queued there (the Inspector's refresh) has run too. */
  public static void onUiThread(Runnable gesture) throws InterruptedException {
    try {
      EventQueue.invokeAndWait(gesture);
      EventQueue.invokeAndWait(() -> { });
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof Error error) throw error;
      throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
    }
  }

  private static boolean shows(Map<String, Object> rows, String row, String value) {
    return value == null ? rows.containsKey(row) : value.equals(String.valueOf(rows.get(row)));
  }

  /** The last row of that name (a group, such as Table, comes before its rows). */
  public static int rowOf(PTable table, String name) {
    for (int row = table.getModel().getRowCount() - 1; row >= 0; row--) {
      if (name.equals(table.getModel().getItemAt(row).getName())) return row;
    }
    throw new AssertionError("no row " + name);
  }

  public static PTableItem<?> item(PTable table, String name) {
    return table.getModel().getItemAt(rowOf(table, name));
  }

  /** The rows' values by name, nested rows included. */
  public static Map<String, Object> rows(PTable table) {
    Map<String, Object> rows = new LinkedHashMap<>();
    if (table != null) for (PTableItem<?> item : table.getModel().getItems()) collect(item, rows);
    return rows;
  }

  private static void collect(PTableItem<?> item, Map<String, Object> rows) {
    rows.put(item.getName(), item.getValue());
    for (PTableItem<?> child : item.getChildren()) collect(child, rows);
  }
}
