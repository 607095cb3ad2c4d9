/*
 * Opens Customer.java and forces the JPA tool window's content to be built while the window stays
 * hidden. It then puts the caret on the email field's name and invokes the Show JPA Inspector
 * action found there. Finally it walks the Inspector's property table, taking the value of each
 * second-level row named Column, and expects email among those values.
 */
package com.intellij.jpb.action;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With the JPA tool window hidden, Alt+Enter on an attribute offers "Show JPA Inspector", which
 * shows the Inspector in a popup with the attribute's rows.
 */
class ShowInspectorPopupIntentionTest {
  @Test
  void intentionShowsTheInspectorOfTheAttributeInAPopup() {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, customer, 0);
    // the tool window's content is built (as at start-up) but the window stays hidden
    ToolWindowManager.getInstance(project).getToolWindow(JpaBuddyBundle.message("JpaToolWindowManager.toolWindowId")).getContentManager();
    // The offset lands on the first character of the field name, just past "private String ".
    editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("private String email") + "private String ".length());
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

    CodeInsight.CaretAction showInspector = CodeInsight.findActionAt(editor, file, JpaBuddyBundle.message("intention.showInspector"));
    // On failure, the message lists every action offered at the caret, which shows what was found
    // instead.
    assertNotNull(showInspector, CodeInsight.actionsAt(editor, file).toString());
    showInspector.invoke();

    // The Inspector's focus component is cast to PTable. Only the rows directly under each
    // top-level item are searched below.
    PTable table = (PTable)JpaToolWindowManager.getInstance(project).getInspector().getFocusComponent();
    List<Object> columns = new ArrayList<>();
    for (PTableItem<?> item : table.getModel().getItems()) {
      for (PTableItem<?> child : item.getChildren()) {
        if ("Column".equals(child.getName())) columns.add(child.getValue());
      }
    }
    assertTrue(columns.contains("email"), columns.toString());
  }
}
