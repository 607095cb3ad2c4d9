package com.intellij.jpb.action.creation.audit;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.kt.action.entity.KtAuditorAwareCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** In this package to reach the creator's protected step. */
class KtAuditorAwareCreatorTest {
  @Test
  void auditorMethodIsWrittenInKotlin() {
    Project project = SampleProject.open();
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("Auditor.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n");

    AuditorAwareCreator creator = AuditorAwareCreator.Companion.getInstance(file);
    assertInstanceOf(KtAuditorAwareCreator.class, creator);
    assertEquals("override fun getCurrentAuditor():  java.util.Optional<java.lang.String> {\nTODO(\"Fetch auditor instance here\")\n}",
                 creator.getMethodText("org.springframework.data.domain.AuditorAware<java.lang.String>", project));
  }
}
