/*
 * Checks the inspection for Lombok @ToString classes that would print a lazy association. For
 * Shipment, the first fix adds @ToString.Exclude to the lazy order field. For a Delivery class
 * written to disk with an explicit of list, the fix drops the lazy field from that list. OrderLine
 * is the negative case.
 */
package com.intellij.jpb.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.nio.file.Files;
import java.nio.file.Path;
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
    // OrderLine raises nothing under this inspection.
    assertEquals(List.of(), inspect(project, "OrderLine", ID));

    List<CodeInsight.Problem> problems = inspect(project, "Shipment", ID);
    assertEquals(1, problems.size(), problems.toString());
    // The problem is anchored on the class-level @ToString annotation.
    assertEquals("@ToString", problems.get(0).getElement().getText());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    String text = psiFile(project, "Shipment").getText();
    // The exclusion goes on the lazy many-to-one field, right above its existing annotation.
    assertTrue(text.contains("@ToString.Exclude\n    @ManyToOne(fetch = FetchType.LAZY)\n    private Order order;"), text);
    assertEquals(List.of(), inspect(project, "Shipment", ID));
  }

  @Test
  void lazyAttributeIsRemovedFromTheOfList() throws Exception {
    Project project = SampleProject.open();
    Path delivery = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Delivery.java");
    // The of list names the lazy field order along with id and note, so toString would read the
    // association.
    Files.writeString(delivery, """
      package com.example.shop;

      import jakarta.persistence.*;
      import lombok.ToString;

      @Entity
      @ToString(of = {"id", "note", "order"})
      public class Delivery {
          @Id
          private Long id;
          private String note;
          @ManyToOne(fetch = FetchType.LAZY)
          private Order order;
      }
      """);
    // Refreshes the VFS from disk so that the new file can be found by path before it is
    // inspected.
    LocalFileSystem.getInstance().refreshAndFindFileByPath(delivery.toString());

    List<CodeInsight.Problem> problems = inspect(project, "Delivery", ID);
    assertEquals(1, problems.size(), problems.toString());
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));
    // The fix removes "order" from the of list and keeps the other names in their order.
    assertTrue(psiFile(project, "Delivery").getText().contains("@ToString(of = {\"id\", \"note\"})"), psiFile(project, "Delivery").getText());
  }
}
