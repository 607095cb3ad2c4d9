/*
 * Checks that @ToString.Include on a lazy association in OrderLine is reported and that the fix
 * removes that annotation alone. Customer is the negative case. The problem's offset and a count
 * of annotations show that the include on the plain quantity field stays.
 */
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

class LombokToStringLazyIncludeInspectionTest {
  private static final String ID = "LombokToStringLazyIncludeInspection";

  @Test
  void lazyAttributeIncludedInToStringIsReportedAndExcluded() {
    Project project = SampleProject.open();
    // Customer is inspected first and must raise nothing.
    assertEquals(List.of(), inspect(project, "Customer", ID));

    List<CodeInsight.Problem> problems = inspect(project, "OrderLine", ID);
    // OrderLine has two includes, but only one is reported.
    assertEquals(1, problems.size(), problems.toString());
    String text = psiFile(project, "OrderLine").getText();
    // The lazy association's @ToString.Include is reported, not the one on the plain attribute.
    assertTrue(problems.get(0).getElement().getTextRange().getStartOffset() > text.indexOf("int quantity"), problems.toString());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    text = psiFile(project, "OrderLine").getText();
    assertEquals(1, text.split("@ToString.Include", -1).length - 1, text);
    // The surviving include is the one directly above the quantity field.
    assertTrue(text.contains("@ToString.Include\n    private int quantity;"), text);
    assertEquals(List.of(), inspect(project, "OrderLine", ID));
  }
}
