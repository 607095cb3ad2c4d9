/*
 * Checks that @Table on a subclass in a single-table hierarchy is reported and that its fix
 * removes the annotation. Payment, the root, is checked first and raises nothing; CardPayment
 * raises one problem, and after the first fix it has no @Table and raises nothing.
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
import static org.junit.jupiter.api.Assertions.assertFalse;

class IncompatibleTableAnnotationInspectionTest {
  private static final String ID = "IncompatibleTableAnnotationInspection";

  @Test
  void tableOnASingleTableSubclassIsReportedAndRemoved() {
    Project project = SampleProject.open();
    // The root of the hierarchy keeps its @Table.
    assertEquals(List.of(), inspect(project, "Payment", ID));

    // The subclass CardPayment carries @Table(name = "card_payment").
    List<CodeInsight.Problem> problems = inspect(project, "CardPayment", ID);
    assertEquals(1, problems.size(), problems.toString());
    // The problem covers the whole annotation, including its name argument.
    assertEquals("@Table(name = \"card_payment\")", problems.get(0).getElement().getText());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    String text = psiFile(project, "CardPayment").getText();
    // Asserts that "@Table" no longer appears anywhere in the file, so the fix deletes the
    // annotation rather than editing its arguments.
    assertFalse(text.contains("@Table"), text);
    assertEquals(List.of(), inspect(project, "CardPayment", ID));
  }
}
