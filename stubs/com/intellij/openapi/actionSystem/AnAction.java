// Stand-in for the IntelliJ Platform's AnAction: something the user runs from a menu, toolbar or key.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation templatePresentation = new Presentation();
  private ShortcutSet shortcutSet = CustomShortcutSet.EMPTY;

  public AnAction() {
  }

  public AnAction(@Nullable String text) {
    templatePresentation.setText(text);
  }

  public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  public AnAction(@NotNull java.util.function.Supplier<String> text, @NotNull java.util.function.Supplier<String> description, @Nullable Icon icon) {
    this(text.get(), description.get(), icon);
  }

  public AnAction(@NotNull java.util.function.Supplier<String> text, @Nullable Icon icon) {
    this(text.get(), null, icon);
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  public void update(@NotNull AnActionEvent e) {
  }

  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }

  public final @NotNull Presentation getTemplatePresentation() {
    return templatePresentation;
  }

  public final @Nullable String getTemplateText() {
    return templatePresentation.getText();
  }

  public final @NotNull ShortcutSet getShortcutSet() {
    return shortcutSet;
  }

  public final void setShortcutSet(@NotNull ShortcutSet shortcutSet) {
    this.shortcutSet = shortcutSet;
  }

  /** The action's shortcuts (in the host: the action's own, whatever the component). */
  public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable javax.swing.JComponent component) {
    this.shortcutSet = shortcutSet;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getTemplateText() + ")";
  }
}
