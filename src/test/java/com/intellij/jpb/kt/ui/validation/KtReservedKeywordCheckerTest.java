/*
 * Builds an in-memory Kotlin file in the sample project from one package line and asks
 * ReservedKeywordChecker for the checker that applies to it. The test expects the Kotlin
 * implementation back, and expects it to treat fun and val as reserved while rejecting private and
 * the capitalised Fun.
 */
package com.intellij.jpb.kt.ui.validation;

import com.intellij.jpa.jpb.model.ui.validation.ReservedKeywordChecker;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KtReservedKeywordCheckerTest {
  @Test
  void kotlinKeywordsAreReservedInKotlinFiles() {
    Project project = SampleProject.open();
    PsiFile kotlinFile = PsiFileFactory.getInstance(project).createFileFromText("Customer.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n");
    ReservedKeywordChecker checker = ReservedKeywordChecker.Companion.getInstance(kotlinFile);

    assertInstanceOf(KtReservedKeywordChecker.class, checker);
    assertTrue(checker.isReservedKeyword("fun"));
    assertTrue(checker.isReservedKeyword("val"));
    // The Kotlin checker does not report private as reserved, and Fun fails because the match is
    // case-sensitive.
    assertFalse(checker.isReservedKeyword("private"));
    assertFalse(checker.isReservedKeyword("Fun"));
  }
}
