/*
 * Checks two paired gutter markers in the sample project: one on the auto-applied MoneyConverter
 * class, and one on the Order attribute that the converter handles. Each marker is clicked through
 * its navigation handler. The caret line of the editor that opens must then be the declaration on
 * the other side. A third check shows that Customer, which has no converted attribute, gets no
 * markers at all. The helpers resolve a source file by class name, require exactly one marker,
 * click it, and read back the trimmed caret line.
 */
package com.intellij.jpb.linemarker;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JpaConverterLineMarkersTest {
  @Test
  void autoAppliedConverterAndTheAttributeItConvertsPointAtEachOther() {
    Project project = SampleProject.open();

    LineMarkerInfo<?> usedBy = single(CodeInsight.lineMarkers(file(project, "MoneyConverter")));
    assertEquals("MoneyConverter", usedBy.getElement().getText());
    assertEquals("Show usages", usedBy.getLineMarkerTooltip());
    // Clicking the converter's marker must land on the converted field in Order.
    assertEquals("private BigDecimal total;", textAtCaret(project, click(usedBy)));

    LineMarkerInfo<?> uses = single(CodeInsight.lineMarkers(file(project, "Order")));
    assertEquals("total", uses.getElement().getText());
    assertEquals("Navigate to JPA converter", uses.getLineMarkerTooltip());
    assertEquals("public class MoneyConverter implements AttributeConverter<BigDecimal, BigDecimal> {", textAtCaret(project, click(uses)));

    // Customer has no converted attribute, so it must produce an empty marker list.
    assertEquals(List.of(), CodeInsight.lineMarkers(file(project, "Customer")));
  }

  /**
   * Resolves className to src/main/java/com/example/shop/<className>.java under the project base
   * directory, so it only reaches classes of that package.
   */
  private static PsiFile file(Project project, String className) {
    return PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/" + className + ".java"));
  }

  /**
   * Fails with the full marker list as the message unless there is exactly one marker, then
   * returns it.
   */
  private static LineMarkerInfo<?> single(List<LineMarkerInfo<?>> markers) {
    assertEquals(1, markers.size(), markers.toString());
    return markers.get(0);
  }

  /**
   * Runs the marker's navigation with a null mouse event and returns whichever text editor is
   * selected afterwards, which is the navigation target.
   */
  @SuppressWarnings("unchecked")
  private static Editor click(LineMarkerInfo<?> marker) {
    PsiElement element = marker.getElement();
    ((GutterIconNavigationHandler<PsiElement>)marker.getNavigationHandler()).navigate(null, element);
    return FileEditorManager.getInstance(element.getProject()).getSelectedTextEditor();
  }

  /** The line of the editor's caret, trimmed. */
  private static String textAtCaret(Project project, Editor editor) {
    String text = editor.getDocument().getText();
    int offset = editor.getCaretModel().getOffset();
    // The start is one past the last newline before the caret, or 0 when there is none, because
    // lastIndexOf returns -1. With text "a\nbc\nd" and offset 3, lastIndexOf('\n', 2) is 1, so
    // start is 2.
    int start = text.lastIndexOf('\n', offset - 1) + 1;
    // A newline must follow the caret's line; otherwise indexOf returns -1 and substring throws.
    // In the same example, indexOf('\n', 3) is 4, so the result is "bc".
    int end = text.indexOf('\n', offset);
    return text.substring(start, end).trim();
  }
}
