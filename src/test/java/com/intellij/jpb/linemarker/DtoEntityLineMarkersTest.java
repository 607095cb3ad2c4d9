/*
 * Opens CustomerDto.java from the sample project and collects its gutter markers, leaving out the
 * per-field "Show entity attribute" ones. Exactly one class-level marker must remain, on the class
 * name, with an HTML tooltip that lists the Customer entity by its qualified name. Invoking that
 * marker's navigation handler must leave Customer.java as the first selected file in the editor
 * manager.
 */
package com.intellij.jpb.linemarker;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DtoEntityLineMarkersTest {
  @Test
  @SuppressWarnings("unchecked")
  void dtoClassPointsAtItsEntity() {
    Project project = SampleProject.open();
    PsiFile file = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerDto.java"));
    // The DTO's fields get their own markers (DtoFieldSearcherTest); the class has one.
    List<LineMarkerInfo<?>> markers = CodeInsight.lineMarkers(file).stream()
      .filter(it -> !"Show entity attribute".equals(it.getLineMarkerTooltip())).toList();
    // Passing the marker list as the message prints every marker found when the count is not
    // exactly one.
    assertEquals(1, markers.size(), markers.toString());
    LineMarkerInfo<?> marker = markers.get(0);
    assertEquals("CustomerDto", marker.getElement().getText());
    assertEquals("<html>Refers to entities:<br>&nbsp;&nbsp;com.example.shop.Customer</html>", marker.getLineMarkerTooltip());

    ((GutterIconNavigationHandler<PsiElement>)marker.getNavigationHandler()).navigate(null, marker.getElement());
    // Navigation is checked through the file editor manager, so the handler must open the entity
    // file and select it.
    assertEquals("Customer.java", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
  }
}
