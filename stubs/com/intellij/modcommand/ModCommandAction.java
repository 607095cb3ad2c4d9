// Stand-in for the IntelliJ Platform's ModCommandAction: an action (intention or fix) whose changes the
// host makes when it is performed in a context. ModCommandService wraps it as a quick fix.
package com.intellij.modcommand;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ModCommandAction {
  @NotNull String getFamilyName();

  /** The text of the action when it is available in the context, else null. */
  @Nullable Presentation getPresentation(@NotNull ActionContext context);

  /** Makes the action's changes (the host runs it inside a write command). */
  void perform(@NotNull ActionContext context);

  default @NotNull IntentionPreviewInfo generatePreview(@NotNull ActionContext context) {
    return IntentionPreviewInfo.EMPTY;
  }
}
