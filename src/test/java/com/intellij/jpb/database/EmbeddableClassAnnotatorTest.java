/*
 * Checks the annotator that flags a non-Serializable embedded id type, and the quick fix attached
 * to it. Customer.java serves as a baseline with no annotations. OrderLine.java must yield exactly
 * one error, whose range covers the text "OrderLineId". An editor is opened inside that range, the
 * fix is found by name among the caret actions and invoked. Afterwards OrderLineId implements
 * Serializable and the same file annotates clean.
 */
package com.intellij.jpb.database;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EmbeddableClassAnnotatorTest {
  @Test
  void embeddedIdTypeThatIsNotSerializableIsAnErrorWithAFix() {
    Project project = SampleProject.open();
    VirtualFile customer = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    // Checks first that an entity without the problem produces no annotations, so the count below
    // is not noise from other checks.
    assertEquals(List.of(), CodeInsight.annotate(PsiManager.getInstance(project).findFile(customer)));

    VirtualFile orderLine = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/OrderLine.java");
    PsiFile file = PsiManager.getInstance(project).findFile(orderLine);
    List<Annotation> annotations = CodeInsight.annotate(file);
    // Exactly one annotation is expected; on failure the message lists all of them.
    assertEquals(1, annotations.size(), annotations.toString());
    assertEquals(HighlightSeverity.ERROR, annotations.get(0).getSeverity());
    // The start and end offsets of the annotation must cover exactly the type name "OrderLineId"
    // in the file text.
    assertEquals("OrderLineId", file.getText().substring(annotations.get(0).getStartOffset(), annotations.get(0).getEndOffset()));

    // The user puts the caret on the type and chooses the fix.
    Editor editor = Launcher.openEditor(project, orderLine, annotations.get(0).getStartOffset() + 1);
    // The PSI file is taken from the editor's document so that the caret actions and the
    // re-annotation see the same file the editor shows.
    PsiFile editorFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    // The fix is looked up by name at the caret; on failure the list of available actions is
    // printed.
    CodeInsight.CaretAction action = CodeInsight.findActionAt(editor, editorFile, "MakeEmbeddableEntitySerializableFix");
    assertNotNull(action, CodeInsight.actionsAt(editor, editorFile).toString());
    action.invoke();

    // The fix edits a different file, so OrderLineId.java is located and its PSI text read after
    // the action.
    String text = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/OrderLineId.java")).getText();
    assertTrue(text.contains("public class OrderLineId implements Serializable {"), text);
    // Once the id type is Serializable, OrderLine.java must annotate with no problems at all.
    assertEquals(List.of(), CodeInsight.annotate(editorFile));
  }
}
