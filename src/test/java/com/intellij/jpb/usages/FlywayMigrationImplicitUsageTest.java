/*
 * Checks the implicit-usage check for Flyway Java migrations. It marks a sample migration class,
 * its migrate method and that method's first parameter as used, but not a plain entity class. It
 * also creates the migration and callback files from the plugin's templates in the sample's
 * db/migration directory, then checks their package and that the expected method of each new class
 * counts as used.
 */
package com.intellij.jpb.usages;

import com.intellij.host.CodeInsight;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.generator.JpaTemplateGroup;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;

import org.junit.jupiter.api.Test;

import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FlywayMigrationImplicitUsageTest {
  @Test
  void membersOfAJavaMigrationAreUsed() {
    Project project = SampleProject.open();
    // The path is relative to src/main/java; sampleClass adds the .java suffix.
    PsiClass migration = sampleClass(project, "db/migration/V2__Default_order_total");
    PsiMethod migrate = migration.findMethodsByName("migrate", false)[0];
    assertTrue(CodeInsight.isImplicitlyUsed(migration));
    assertTrue(CodeInsight.isImplicitlyUsed(migrate));
    // The first parameter of migrate also counts as used.
    assertTrue(CodeInsight.isImplicitlyUsed(migrate.getParameterList().getParameters()[0]));

    // An ordinary entity class gets no such implicit use.
    assertFalse(CodeInsight.isImplicitlyUsed(sampleClass(project, "com/example/shop/Product")));
  }

  @Test
  void classesFromTheFlywayTemplatesAreUsed() throws Exception {
    Project project = SampleProject.open();
    PsiDirectory directory = PsiManager.getInstance(project)
      .findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/db/migration"));
    // Each row holds the template name, the name of the class to create, and the method expected
    // to count as used.
    String[][] templates = {{JpaTemplateGroup.FLYWAY_MIGRATION_JAVA, "V3__Fill_names", "migrate"}, {JpaTemplateGroup.FLYWAY_CALLBACK_JAVA, "AuditCallback", "handle"}};
    for (String[] template : templates) {
      // Creates the file in the migration directory with no extra properties.
      PsiJavaFile file = (PsiJavaFile)FileTemplateUtil.createFromTemplate(
        FileTemplateManager.getInstance(project).getJ2eeTemplate(template[0]), template[1], new Properties(), directory);
      // The package line comes from the directory the file is created in.
      assertTrue(file.getText().startsWith("package db.migration;"));
      assertTrue(CodeInsight.isImplicitlyUsed(file.getClasses()[0].findMethodsByName(template[2], false)[0]));
    }
  }

  /**
   * Resolves src/main/java/path.java and returns the first class in the file.
   */
  private static PsiClass sampleClass(Project project, String path) {
    PsiJavaFile file = (PsiJavaFile)PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/" + path + ".java"));
    return file.getClasses()[0];
  }
}
