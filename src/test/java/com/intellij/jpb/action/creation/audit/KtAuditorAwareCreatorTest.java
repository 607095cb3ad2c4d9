/*
 * Checks the Kotlin variant of the auditor-aware creator. For a Kotlin file,
 * AuditorAwareCreator.Companion.getInstance must yield a KtAuditorAwareCreator. One test compares
 * the generated getCurrentAuditor method text exactly, with fully qualified types. The other
 * creates a ShopAuditor class inside a write command and checks that the written file uses short
 * type names and @Component.
 */
package com.intellij.jpb.action.creation.audit;

import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.jpb.kt.action.entity.KtAuditorAwareCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** In this package to reach the creator's protected step. */
class KtAuditorAwareCreatorTest {
  @Test
  void auditorMethodIsWrittenInKotlin() {
    Project project = SampleProject.open();
    // A Kotlin file built from text and never saved; it serves only to select the creator.
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("Auditor.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n");

    AuditorAwareCreator creator = AuditorAwareCreator.Companion.getInstance(file);
    assertInstanceOf(KtAuditorAwareCreator.class, creator);
    assertEquals("override fun getCurrentAuditor():  java.util.Optional<java.lang.String> {\nTODO(\"Fetch auditor instance here\")\n}",
                 creator.getMethodText("org.springframework.data.domain.AuditorAware<java.lang.String>", project));
  }

  @Test
  void auditorAwareClassIsWrittenInKotlin() {
    Project project = SampleProject.open();
    PsiDirectory root = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java"));
    AuditorAwareCreator creator = AuditorAwareCreator.Companion.getInstance(
      PsiFileFactory.getInstance(project).createFileFromText("Auditor.kt", KotlinLanguage.INSTANCE, ""));
    // createClassInWriteAction changes PSI, so it is called inside a write command action, and
    // compute hands back the created class.
    PsiClass created = WriteCommandAction.writeCommandAction(project).compute(() -> creator.createClassInWriteAction(
      "ShopAuditor", "com.example.shop", root, SourceLanguage.KOTLIN, "org.springframework.data.domain.AuditorAware<java.lang.String>"));

    String text = created.getContainingFile().getText();
    // The written file must show AuditorAware<String> and Optional<String>, the qualified names
    // from the argument shortened.
    assertTrue(text.contains("@Component\nclass ShopAuditor : AuditorAware<String> {\noverride fun getCurrentAuditor():  Optional<String> {"), text);
  }
}
