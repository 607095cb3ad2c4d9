// Stand-in for the IntelliJ Platform's LocalQuickFix: a fix offered with a problem; the host applies it
// (in a write command when it asks for one) on the problem's descriptor.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface LocalQuickFix {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  /** The text of the fix; its family name unless it says more. */
  default @NotNull String getName() {
    return getFamilyName();
  }

  @NotNull String getFamilyName();

  void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);

  default boolean startInWriteAction() {
    return true;
  }

  default @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    return IntentionPreviewInfo.EMPTY;
  }
}
