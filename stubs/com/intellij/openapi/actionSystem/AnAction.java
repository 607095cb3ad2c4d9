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
    this((String)null, description.get(), icon);
    templatePresentation.setText(text);
  }

  public AnAction(@NotNull java.util.function.Supplier<String> text, @Nullable Icon icon) {
    this((String)null, null, icon);
    templatePresentation.setText(text);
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
  /**
   * Sets the shortcuts; with a component they are also bound to this action while the focus is in
   * it: the key runs the action with an event that carries the key event.
   */
  public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable javax.swing.JComponent component) {
    this.shortcutSet = shortcutSet;
    if (component == null) return;
    for (Shortcut shortcut : shortcutSet.getShortcuts()) {
      if (!(shortcut instanceof KeyboardShortcut keyboardShortcut)) continue;
      // Only the first key stroke is bound, so a two-stroke shortcut here fires on its first key
      // alone, unlike the platform's keymap.
      javax.swing.KeyStroke stroke = keyboardShortcut.getFirstKeyStroke();
      Object key = new Object();
      component.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, key);
      component.getActionMap().put(key, new javax.swing.AbstractAction() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          java.awt.event.KeyEvent keyEvent = new java.awt.event.KeyEvent(component, java.awt.event.KeyEvent.KEY_PRESSED,
                                                                         System.currentTimeMillis(), stroke.getModifiers(),
                                                                         stroke.getKeyCode(), stroke.getKeyChar());
          // The key runs the action with no update first and a context that answers null for every
          // key, unlike the platform, which updates the action in the component's data context and
          // runs it only when it is enabled.
          DataContext context = dataKey -> null;
          AnAction.this.actionPerformed(new AnActionEvent(keyEvent, context, ActionPlaces.UNKNOWN, getTemplatePresentation().clone(),
                                                          ActionManager.getInstance(), stroke.getModifiers()));
        }
      });
    }
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getTemplateText() + ")";
  }
}
