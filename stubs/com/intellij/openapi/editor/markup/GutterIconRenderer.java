// Stand-in for the IntelliJ Platform's GutterIconRenderer: the icon of a marker in the editor's gutter,
// with its tooltip and what clicking it does.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GutterIconRenderer {
  public enum Alignment {
    LEFT, RIGHT, CENTER
  }

  public abstract @NotNull Icon getIcon();

  public @Nullable String getTooltipText() {
    return null;
  }

  public boolean isNavigateAction() {
    return false;
  }

  public @Nullable AnAction getClickAction() {
    return null;
  }

  public @Nullable ActionGroup getPopupMenuActions() {
    return null;
  }

  public @NotNull Alignment getAlignment() {
    return Alignment.CENTER;
  }
}
