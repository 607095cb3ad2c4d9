// Stand-in for the IntelliJ Platform's NavigationUtil: a popup to choose one of several elements; the
// processor gets the chosen one.
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;

import java.util.List;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavigationUtil {
  private NavigationUtil() {
  }

  public static <T extends PsiElement> @NotNull JBPopup getPsiElementPopup(T @NotNull [] elements, @NotNull ListCellRenderer<? super T> renderer,
                                                                           @Nullable String title, @NotNull PsiElementProcessor<? super T> processor) {
    return JBPopupFactory.getInstance().createPopupChooserBuilder(List.of(elements))
      .setRenderer(renderer)
      .setTitle(title)
      .setItemChosenCallback(processor::execute)
      .createPopup();
  }
}
