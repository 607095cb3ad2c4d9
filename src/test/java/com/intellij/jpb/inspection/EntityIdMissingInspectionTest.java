/*
 * Writes a new entity, Warehouse, with no id field and checks that the missing-id inspection flags
 * its @Entity annotation. Applying the "Create entity ID" fix opens a dialog, which the handler
 * accepts as it stands, and the fix must add @Id and no @Type. Product serves as the negative
 * case, and the handler is cleared after the test.
 */
package com.intellij.jpb.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static com.intellij.jpb.inspection.InspectionTestSupport.inspect;
import static com.intellij.jpb.inspection.InspectionTestSupport.psiFile;
import static com.intellij.jpb.inspection.InspectionTestSupport.sampleFile;
import static com.intellij.jpb.inspection.InspectionTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EntityIdMissingInspectionTest {
  private static final String ID = "EntityIdMissingInspection";

  @AfterEach
  void removeHandler() {
    // Clears the handler so that later tests show real dialogs.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void entityWithoutIdGetsOne() throws Exception {
    Project project = SampleProject.open();
    // Product already has an id, so nothing is reported for it.
    assertEquals(List.of(), inspect(project, "Product", ID));
    // Replaces or creates Warehouse.java on disk with an entity that has only a code field.
    write(project, "Warehouse", """
      package com.example.shop;

      import jakarta.persistence.Entity;

      @Entity
      public class Warehouse {
          private String code;
      }
      """);
    // Opens the new class in an editor at offset 0 before the fix runs.
    Launcher.openEditor(project, sampleFile(project, "Warehouse"), 0);

    List<CodeInsight.Problem> problems = inspect(project, "Warehouse", ID);
    assertEquals(1, problems.size(), problems.toString());
    // The problem sits on the @Entity annotation, since there is no id field to point at.
    assertEquals("@Entity", problems.get(0).getElement().getText());
    // Accepts the id dialog with the values it opens with.
    DialogWrapper.setTestDialogHandler(dialog -> DialogWrapper.OK_EXIT_CODE);
    // The fix is chosen by its name, because the problem may offer more than one.
    CodeInsight.applyFix(problems.get(0), problems.get(0).findFix("Create entity ID"));

    String text = psiFile(project, "Warehouse").getText();
    assertTrue(text.contains("@Id"), text);
    // no converter or custom type was chosen in the dialog (the library's LongType is one for Long)
    assertFalse(text.contains("@Type"), text);
    // Once the id exists the inspection reports nothing.
    assertEquals(List.of(), inspect(project, "Warehouse", ID));
  }
}
