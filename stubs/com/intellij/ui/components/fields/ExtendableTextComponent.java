// Stand-in for the IntelliJ Platform's ExtendableTextComponent: a text component with clickable icons (extensions) inside.
package com.intellij.ui.components.fields;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExtendableTextComponent {
  void addExtension(@NotNull Extension extension);

  interface Extension {
    Icon getIcon(boolean hovered);

    default @Nullable Runnable getActionOnClick() {
      return null;
    }

    /** The action of a click with the given input event. */
    default @Nullable Runnable getActionOnClick(@NotNull java.awt.event.InputEvent inputEvent) {
      return getActionOnClick();
    }

    default @Nullable String getTooltip() {
      return null;
    }

    static @NotNull Extension create(@NotNull Icon icon, @NotNull Icon hoverIcon, @Nullable String tooltip, @NotNull Runnable action) {
      return new Extension() {
        @Override
        public Icon getIcon(boolean hovered) {
          return hovered ? hoverIcon : icon;
        }

        @Override
        public Runnable getActionOnClick() {
          return action;
        }

        @Override
        public String getTooltip() {
          return tooltip;
        }
      };
    }

    static @NotNull Extension create(@NotNull Icon icon, @Nullable String tooltip, @NotNull Runnable action) {
      return create(icon, icon, tooltip, action);
    }
  }
}
