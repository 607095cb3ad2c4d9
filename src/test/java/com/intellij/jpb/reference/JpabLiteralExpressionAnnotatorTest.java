/*
 * Changes the mappedBy literal in Customer from customer to buyer in the editor, which leaves it
 * naming no attribute of Order, and checks that annotating the file gives one error on that
 * literal. With the caret inside the literal, the action captioned Create missing attribute is
 * found, confirmed through the message handler and invoked. Order then holds a many-to-one buyer
 * of type Customer, and annotating the file returns nothing.
 */
package com.intellij.jpb.reference;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JpabLiteralExpressionAnnotatorTest {
  /**
   * The Messages handler is static; clearing it after each test stops it from answering
   * confirmations later.
   */
  @AfterEach
  void noDialogHandler() {
    Messages.setTestDialogHandler(null);
  }

  @Test
  void unresolvedMappedByIsAnErrorWhoseFixCreatesTheOwningAttribute() {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, customer, 0);
    Document document = editor.getDocument();
    // start is the offset of the first character inside the quotes, so the replacement swaps
    // exactly the word customer for buyer.
    int start = document.getText().indexOf("mappedBy = \"customer\"") + "mappedBy = \"".length();
    WriteCommandAction.runWriteCommandAction(project, () -> document.replaceString(start, start + "customer".length(), "buyer"));
    // Committing makes the PSI match the edited document; annotating before the commit would see
    // the old text.
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);

    List<Annotation> annotations = CodeInsight.annotate(file);
    // Exactly one annotation is expected in the whole file, so the rename must cause no other
    // problems.
    assertEquals(1, annotations.size(), annotations.toString());
    Annotation error = annotations.get(0);
    assertEquals(HighlightSeverity.ERROR, error.getSeverity());
    assertEquals("Cannot find the inverse attribute", error.getMessage());
    // The error range covers only the text inside the quotes, buyer.
    assertEquals("buyer", file.getText().substring(error.getStartOffset(), error.getEndOffset()));

    // Alt+Enter on the literal: "Create missing attribute", confirmed, adds Order.buyer as the owning side.
    editor.getCaretModel().moveToOffset(start + 1);
    // The action is looked up by its caption at the caret; if it is missing, the assertion message
    // lists every action available there.
    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, "Create missing attribute");
    assertNotNull(fix, CodeInsight.actionsAt(editor, file).toString());
    // Answers every confirmation with OK, so invoking the action goes ahead without a real dialog.
    Messages.setTestDialogHandler(message -> Messages.OK);
    fix.invoke();

    String order = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Order.java")).getText();
    assertTrue(order.contains("@ManyToOne") && order.contains("private Customer buyer;"), order);
    // Once Order has a buyer attribute, the mappedBy resolves and annotating the file returns
    // nothing.
    assertEquals(List.of(), CodeInsight.annotate(file));
  }
}
