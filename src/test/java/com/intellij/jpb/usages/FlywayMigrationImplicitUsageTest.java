package com.intellij.jpb.usages;

import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FlywayMigrationImplicitUsageTest {
  @Test
  void membersOfAJavaMigrationAreUsed() {
    Project project = SampleProject.open();
    PsiClass migration = sampleClass(project, "db/migration/V2__Default_order_total");
    PsiMethod migrate = migration.findMethodsByName("migrate", false)[0];
    assertTrue(CodeInsight.isImplicitlyUsed(migration));
    assertTrue(CodeInsight.isImplicitlyUsed(migrate));
    assertTrue(CodeInsight.isImplicitlyUsed(migrate.getParameterList().getParameters()[0]));

    assertFalse(CodeInsight.isImplicitlyUsed(sampleClass(project, "com/example/shop/Product")));
  }

  private static PsiClass sampleClass(Project project, String path) {
    PsiJavaFile file = (PsiJavaFile)PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/" + path + ".java"));
    return file.getClasses()[0];
  }
}
