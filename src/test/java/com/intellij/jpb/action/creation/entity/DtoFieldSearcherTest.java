/*
 * Checks the gutter markers that link DTO fields to entity attributes, keeping only line markers
 * whose tooltip is Show entity attribute. The first test reads the sample's CustomerDto class,
 * follows the email marker and checks that the caret lands on Customer's email field. The second
 * writes CARD, a record whose Javadoc links Customer, and expects the same three markers on its
 * components.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DtoFieldSearcherTest {
  /** A DTO of Customer written as a record. */
  private static final String CARD = """
    package com.example.shop;

    /**
     * DTO for {@link com.example.shop.Customer}
     */
    public record CustomerCard(Long id, String name, String email) {
    }
    """;

  @Test
  @SuppressWarnings("unchecked")
  void dtoFieldsPointAtTheEntityAttributesOfTheSameNameAndType() {
    Project project = SampleProject.open();
    PsiFile file = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerDto.java"));

    // The default field searcher pairs each DTO field with the entity field of the same name and an assignable type.
    List<LineMarkerInfo<?>> markers = CodeInsight.lineMarkers(file).stream()
      .filter(it -> "Show entity attribute".equals(it.getLineMarkerTooltip())).toList();
    // The expected list fixes both the names and their order: id, name, then email.
    assertEquals(List.of("id", "name", "email"), markers.stream().map(it -> it.getElement().getText()).toList());

    LineMarkerInfo<?> email = markers.get(2);
    ((GutterIconNavigationHandler<PsiElement>)email.getNavigationHandler()).navigate(null, email.getElement());
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    assertEquals("Customer.java", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    // The caret must sit at the start of the email name: the text from the caret up to the next
    // semicolon is exactly email.
    assertEquals("email", editor.getDocument().getText().substring(editor.getCaretModel().getOffset()).split(";")[0]);
  }

  @Test
  void recordComponentsPointAtTheEntityAttributes() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Creating and filling a file through the virtual file system has to run inside a write
    // action.
    VirtualFile record = WriteAction.compute(() -> {
      VirtualFile created = dir.createChildData(this, "CustomerCard.java");
      created.setBinaryContent(CARD.getBytes(StandardCharsets.UTF_8));
      return created;
    });

    List<LineMarkerInfo<?>> markers = CodeInsight.lineMarkers(PsiManager.getInstance(project).findFile(record)).stream()
      .filter(it -> "Show entity attribute".equals(it.getLineMarkerTooltip())).toList();
    assertEquals(List.of("id", "name", "email"), markers.stream().map(it -> it.getElement().getText()).toList());
  }
}
