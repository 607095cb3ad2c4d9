/*
 * Checks that @EqualsAndHashCode on Shipment is reported and that its fix replaces it with
 * hand-written final equals and hashCode methods. OrderLine has no such problem, Shipment is
 * opened in an editor before the fix, and each generated fragment is matched by its exact text.
 * After the fix the inspection finds nothing.
 */
package com.intellij.jpb.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.jupiter.api.Test;

import static com.intellij.jpb.inspection.InspectionTestSupport.inspect;
import static com.intellij.jpb.inspection.InspectionTestSupport.psiFile;
import static com.intellij.jpb.inspection.InspectionTestSupport.sampleFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LombokEqualsAndHashCodeInspectionTest {
  private static final String ID = "LombokEqualsAndHashCodeInspection";

  @Test
  void equalsAndHashCodeAnnotationIsReplacedByJpaSafeMethods() {
    Project project = SampleProject.open();
    // OrderLine is the negative case and must raise nothing.
    assertEquals(List.of(), inspect(project, "OrderLine", ID));
    // Opens Shipment in an editor at offset 0 before the fix runs.
    Launcher.openEditor(project, sampleFile(project, "Shipment"), 0);

    List<CodeInsight.Problem> problems = inspect(project, "Shipment", ID);
    assertEquals(1, problems.size(), problems.toString());
    // The problem is anchored on the annotation that the fix removes.
    assertEquals("@EqualsAndHashCode", problems.get(0).getElement().getText());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    String text = psiFile(project, "Shipment").getText();
    assertFalse(text.contains("@EqualsAndHashCode"), text);
    // equals compares the effective classes (a lazy proxy's entity class) and then the ids; hashCode depends on the class only.
    assertTrue(text.contains("public final boolean equals(Object object) {"), text);
    // The tail of a conditional expression, whose fallback for a non-proxy argument is its plain
    // runtime class.
    assertTrue(text.contains(": object.getClass();"), text);
    // Instances of different effective classes are unequal before any id is compared.
    assertTrue(text.contains("if (thisEffectiveClass != oEffectiveClass) return false;"), text);
    // A null id never equals anything, so two new Shipments stay distinct.
    assertTrue(text.contains("return id != null && Objects.equals(id, shipment.id);"), text);
    assertTrue(text.contains("public final int hashCode() {"), text);
    // Outside the proxy case, hashCode falls back to the class's hash, so it stays fixed when an
    // id is assigned later.
    assertTrue(text.contains(": getClass().hashCode();"), text);
    assertEquals(List.of(), inspect(project, "Shipment", ID));
  }
}
