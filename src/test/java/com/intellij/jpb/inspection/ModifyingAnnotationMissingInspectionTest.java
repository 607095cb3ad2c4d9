/*
 * Checks the inspection for a Spring Data update query that lacks @Modifying. A repository with
 * three @Query methods is written into the sample project and inspected. Only the update without
 * @Modifying must be reported. The file's text is then matched to check that the quick fix put
 * @Modifying directly above that method's existing @Query.
 */
package com.intellij.jpb.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.jupiter.api.Test;

import static com.intellij.jpb.inspection.InspectionTestSupport.inspect;
import static com.intellij.jpb.inspection.InspectionTestSupport.psiFile;
import static com.intellij.jpb.inspection.InspectionTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModifyingAnnotationMissingInspectionTest {
  @Test
  void updateQueryWithoutModifyingGetsIt() throws Exception {
    Project project = SampleProject.open();
    // The repository holds one method of each kind: an update with no @Modifying (the only one
    // expected to be reported), a delete that already has it, and a select, which needs none.
    write(project, "ProductRepository", """
      package com.example.shop;

      import java.util.List;

      import org.springframework.data.jpa.repository.JpaRepository;
      import org.springframework.data.jpa.repository.Modifying;
      import org.springframework.data.jpa.repository.Query;

      public interface ProductRepository extends JpaRepository<Product, Long> {
          @Query("update Product p set p.name = ?1")
          int renameAll(String name);

          @Modifying
          @Query("delete from Product p")
          int purge();

          @Query("select p from Product p")
          List<Product> listAll();
      }
      """);

    List<CodeInsight.Problem> problems = inspect(project, "ProductRepository", "ModifyingAnnotationMissingInspection");
    // The problem list is the failure message, so a wrong count shows which elements were
    // reported.
    assertEquals(1, problems.size(), problems.toString());
    // The reported element's text is the method name, not the annotation or the query string.
    assertEquals("renameAll", problems.get(0).getElement().getText());
    CodeInsight.applyFix(problems.get(0), problems.get(0).findFix("Add modifying annotation"));

    String text = psiFile(project, "ProductRepository").getText();
    // (?s) lets .* cross line breaks, \\s+ accepts any whitespace between the new annotation, the
    // existing @Query and the method, and \\? matches the literal ?1 parameter.
    assertTrue(text.matches("(?s).*@Modifying\\s+@Query\\(\"update Product p set p.name = \\?1\"\\)\\s+int renameAll.*"), text);
  }
}
