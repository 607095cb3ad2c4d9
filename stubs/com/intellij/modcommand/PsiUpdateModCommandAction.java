// Stand-in for the IntelliJ Platform's PsiUpdateModCommandAction: a mod-command action on one element
// that changes the PSI through a ModPsiUpdater.
package com.intellij.modcommand;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiUpdateModCommandAction<E extends PsiElement> implements ModCommandAction {
  private final E element;

  protected PsiUpdateModCommandAction(@NotNull E element) {
    this.element = element;
  }

  protected abstract void invoke(@NotNull ActionContext context, @NotNull E element, @NotNull ModPsiUpdater updater);

  protected @Nullable Presentation getPresentation(@NotNull ActionContext context, @NotNull E element) {
    return Presentation.of(getFamilyName());
  }

  @Override
  public @Nullable Presentation getPresentation(@NotNull ActionContext context) {
    return element.isValid() ? getPresentation(context, element) : null;
  }

  /**
   * Changes the element in place, while the platform's perform returns a ModCommand made by
   * invoking on a copy.
   */
  @Override
  public void perform(@NotNull ActionContext context) {
    invoke(context, element, new ModPsiUpdater());
  }

  public IntentionPreviewInfo generatePreview(ActionContext context, E element) {
    return IntentionPreviewInfo.EMPTY;
  }
}
