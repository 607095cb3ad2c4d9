package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Helpers for actions and for keyboard shortcuts of form fields.
 */
public final class ActionUtils {
  private ActionUtils() {
  }

  /** The file the action is invoked on. */
  public static @Nullable PsiFile getPsiFile(@NotNull AnActionEvent event) {
    return event.getData(CommonDataKeys.PSI_FILE);
  }

  /** The action is invoked from the given place (a toolbar or menu id, or its popup); {@link ActionPlaces#POPUP} stands for any popup menu. */
  public static boolean isActionInPlace(@NotNull AnActionEvent event, @NotNull String place) {
    return place.equals(event.getPlace()) || ActionPlaces.getPopupPlace(place).equals(event.getPlace())
           || ActionPlaces.POPUP.equals(place) && ActionPlaces.isPopupPlace(event.getPlace());
  }

  /** Pressing the key stroke while the component (or a child of it) has focus notifies the listeners. */
  public static void addShortcutToNotifyListeners(@NotNull JComponent component, ActionListener @NotNull [] listeners, @NotNull KeyStroke keyStroke) {
    component.registerKeyboardAction(e -> {
      for (ActionListener listener : listeners) listener.actionPerformed(e);
    }, keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /** Pressing the key stroke in the component clicks the button; the button's tooltip names the shortcut. */
  public static void addShortcutWithTooltipToNotifyListeners(@NotNull JComponent component, @NotNull AbstractButton button, @NotNull KeyStroke keyStroke) {
    addShortcutToNotifyListeners(component, new ActionListener[]{(ActionEvent e) -> button.doClick()}, keyStroke);
    String modifiers = KeyEvent.getModifiersExText(keyStroke.getModifiers());
    String shortcut = (modifiers.isEmpty() ? "" : modifiers + "+") + KeyEvent.getKeyText(keyStroke.getKeyCode());
    String tooltip = button.getToolTipText();
    button.setToolTipText(tooltip == null || tooltip.isEmpty() ? shortcut : tooltip + " (" + shortcut + ")");
  }
}
