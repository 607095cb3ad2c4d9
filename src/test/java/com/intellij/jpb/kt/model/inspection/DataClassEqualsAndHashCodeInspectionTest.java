/*
 * Runs DataClassEqualsAndHashCodeInspection on three JPA entities in one Kotlin file written to
 * disk, and expects only the data class Price to be reported. PriceKey is also a data class, but
 * its id uses a bare @Id, and the file imports nothing. Discount is a plain class. The reported
 * element must be the Price class, and its first offered action must be a
 * GenerateToStringEqualsAndHashCodeFix.
 */
package com.intellij.jpb.kt.model.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.inspection.fix.lombok.GenerateToStringEqualsAndHashCodeFix;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class DataClassEqualsAndHashCodeInspectionTest {
  @Test
  void dataClassEntityWithoutEqualsIsReported() throws Exception {
    Project project = SampleProject.open();
    Path path = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Prices.kt");
    // The file is written to disk first so the virtual file lookup on the next line finds it under
    // the project base directory.
    Files.writeString(path, "package com.example.shop\n\n");
    KtFile file = (KtFile)PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Prices.kt"));
    file.add(new KtClass("Price", "@jakarta.persistence.Entity\ndata class Price", List.of("@jakarta.persistence.Id var id: Long? = null", "var amount: Long? = null")));
    file.add(new KtClass("PriceKey", "@jakarta.persistence.Entity\ndata class PriceKey", List.of("@Id var id: Long? = null")));
    file.add(new KtClass("Discount", "@jakarta.persistence.Entity\nclass Discount", List.of("var amount: Long? = null")));

    List<CodeInsight.Problem> problems = CodeInsight.inspect(file, "DataClassEqualsAndHashCodeInspection");

    // The size is checked before get(0), so a wrong count fails with the whole problem list
    // instead of an index error.
    assertEquals(1, problems.size(), problems.toString());
    assertEquals("Price", ((KtClass)problems.get(0).getElement()).getName());
    assertInstanceOf(GenerateToStringEqualsAndHashCodeFix.class, problems.get(0).getFixes().get(0));
  }
}
