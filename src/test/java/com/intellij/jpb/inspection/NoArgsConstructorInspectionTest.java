/*
 * Runs the no-argument-constructor inspection on two sample entities. Customer yields no problem.
 * Product yields one problem, on its class name. Applying that problem's first fix adds a public
 * no-arg constructor before the existing Product(String name), after which the inspection is
 * silent.
 */
package com.intellij.jpb.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.jupiter.api.Test;

import static com.intellij.jpb.inspection.InspectionTestSupport.inspect;
import static com.intellij.jpb.inspection.InspectionTestSupport.psiFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NoArgsConstructorInspectionTest {
  private static final String ID = "NoArgsConstructorInspection";

  @Test
  void entityWithoutNoArgConstructorIsReportedAndFixed() {
    Project project = SampleProject.open();
    // Customer is the negative case: an empty list means the inspection reports nothing there.
    assertEquals(List.of(), inspect(project, "Customer", ID));

    List<CodeInsight.Problem> problems = inspect(project, "Product", ID);
    assertEquals(1, problems.size(), problems.toString());
    assertEquals("Product", problems.get(0).getElement().getText());
    // The first fix offered is taken; the test does not look it up by name.
    LocalQuickFix fix = problems.get(0).getFixes().get(0);
    assertNotNull(fix);
    CodeInsight.applyFix(problems.get(0), fix);

    String text = psiFile(project, "Product").getText();
    assertTrue(text.contains("public Product() {"), text);
    // Comparing indexes checks placement: the new constructor must start earlier in the file than
    // Product(String name).
    assertTrue(text.indexOf("public Product() {") < text.indexOf("public Product(String name)"), text);
    // Re-inspecting after the fix confirms that the added constructor actually clears the problem.
    assertEquals(List.of(), inspect(project, "Product", ID));
  }
}
