/*
 * Checks the inspection for composite id classes that do not implement Serializable on two sample
 * entities. Customer raises nothing, while OrderLine raises one problem whose first fix makes
 * OrderLineId implement Serializable and adds the import. A second inspection afterwards finds
 * nothing left.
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

class CompositeIdClassSerializableInspectionTest {
  /**
   * Short name of the inspection under test, passed to every inspect call.
   */
  private static final String ID = "CompositeIdClassSerializableInspection";

  @Test
  void embeddedIdOfAClassThatIsNotSerializableIsReportedAndFixed() {
    Project project = SampleProject.open();
    // An entity without the problem gives an empty list, so the inspection does not report every
    // entity.
    assertEquals(List.of(), inspect(project, "Customer", ID));

    List<CodeInsight.Problem> problems = inspect(project, "OrderLine", ID);
    assertEquals(1, problems.size(), problems.toString());
    // The problem is anchored on the id class name, and the fix then edits OrderLineId's own file
    // rather than OrderLine.
    assertEquals("OrderLineId", problems.get(0).getElement().getText());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    // Reads the id class's text after the fix, since that is the file the fix changed.
    String text = psiFile(project, "OrderLineId").getText();
    assertTrue(text.contains("public class OrderLineId implements Serializable {"), text);
    assertTrue(text.contains("import java.io.Serializable;"), text);
    // Running the inspection again on OrderLine finds nothing, so the fix removed the cause.
    assertEquals(List.of(), inspect(project, "OrderLine", ID));
  }
}
