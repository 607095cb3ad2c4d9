/*
 * Checks that @Data on the Parcel entity is reported and that its fix replaces it with separate
 * Lombok annotations, excludes the lazy association from toString, and writes id-based equals and
 * hashCode. Shipment has no such problem, Parcel is opened in an editor before the fix, and after
 * the fix the inspection finds nothing.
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

class LombokDataInspectionTest {
  private static final String ID = "LombokDataInspection";

  @Test
  void dataAnnotationIsReplacedWithoutLazyToStringAndWithJpaSafeEquals() {
    Project project = SampleProject.open();
    // Shipment is inspected first as the negative case and must raise nothing.
    assertEquals(List.of(), inspect(project, "Shipment", ID));
    // Opens Parcel in an editor at offset 0 before the fix runs.
    Launcher.openEditor(project, sampleFile(project, "Parcel"), 0);

    List<CodeInsight.Problem> problems = inspect(project, "Parcel", ID);
    assertEquals(1, problems.size(), problems.toString());
    // The problem is anchored on the @Data annotation itself.
    assertEquals("@Data", problems.get(0).getElement().getText());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    String text = psiFile(project, "Parcel").getText();
    assertFalse(text.contains("@Data"), text);
    // Each replacement annotation must appear on its own line; the trailing newline keeps
    // @ToString.Exclude from counting as @ToString.
    for (String annotation : List.of("@Getter\n", "@Setter\n", "@ToString\n", "@RequiredArgsConstructor\n")) assertTrue(text.contains(annotation), text);
    // The lazy many-to-one field gets @ToString.Exclude, so toString does not load the
    // association.
    assertTrue(text.contains("@ToString.Exclude\n    @ManyToOne(fetch = FetchType.LAZY)\n    private Shipment shipment;"), text);
    // equals treats two Parcels as equal only when the id is non-null and the ids match, so
    // unsaved entities are never equal.
    assertTrue(text.contains("return id != null && Objects.equals(id, parcel.id);"), text);
    // The generated hashCode is final.
    assertTrue(text.contains("public final int hashCode() {"), text);
    assertEquals(List.of(), inspect(project, "Parcel", ID));
  }
}
