/*
 * Checks the highlight filter that hides one error in the sample Product file: an error whose text
 * is the Lombok builder constructor message from the bundle. The three cases vary severity and
 * text independently, so the filter must check both.
 */
package com.intellij.jpb.inspection;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.junit.jupiter.api.Test;

import static com.intellij.jpb.inspection.InspectionTestSupport.psiFile;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JpaHighlightErrorFilterTest {
  @Test
  void lombokBuilderConstructorErrorIsHiddenOtherHighlightsStay() {
    Project project = SampleProject.open();
    PsiFile file = psiFile(project, "Product");
    // Builds the text from the bundle with an "Error: " prefix, the same wording the hidden
    // highlight uses.
    String lombokError = "Error: " + JpaBuddyBundle.message("suppress.LombokBuilderAllArgsInspection");

    // An error with the Lombok message is rejected, which hides it.
    assertFalse(CodeInsight.accepted(new HighlightInfo(HighlightSeverity.ERROR, lombokError, 0, 7), file));
    // The same text at warning severity is kept, so matching text alone does not hide a highlight.
    assertTrue(CodeInsight.accepted(new HighlightInfo(HighlightSeverity.WARNING, lombokError, 0, 7), file));
    // An error with any other text is kept.
    assertTrue(CodeInsight.accepted(new HighlightInfo(HighlightSeverity.ERROR, "Cannot resolve symbol 'Foo'", 0, 7), file));
  }
}
