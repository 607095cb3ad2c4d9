package com.intellij.jpb.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.jupiter.api.Test;

import static com.intellij.jpb.inspection.InspectionTestSupport.inspect;
import static com.intellij.jpb.inspection.InspectionTestSupport.psiFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LombokToStringLazyInspectionTest {
  private static final String ID = "LombokToStringLazyInspection";

  @Test
  void toStringWithLazyAttributeIsReportedAndTheAttributeExcluded() {
    Project project = SampleProject.open();
    assertEquals(List.of(), inspect(project, "OrderLine", ID));

    List<CodeInsight.Problem> problems = inspect(project, "Shipment", ID);
    assertEquals(1, problems.size(), problems.toString());
    assertEquals("@ToString", problems.get(0).getElement().getText());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    String text = psiFile(project, "Shipment").getText();
    assertTrue(text.contains("@ToString.Exclude\n    @ManyToOne(fetch = FetchType.LAZY)\n    private Order order;"), text);
    assertEquals(List.of(), inspect(project, "Shipment", ID));
  }
}
