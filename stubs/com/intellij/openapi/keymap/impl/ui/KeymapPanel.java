// Stand-in for the IntelliJ Platform's KeymapPanel: asks for a key stroke in a dialog and adds it to an action in a keymap.
package com.intellij.openapi.keymap.impl.ui;

import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.keymap.Keymap;
import com.intellij.openapi.keymap.impl.ShortcutRestrictions;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public final class KeymapPanel {
  private KeymapPanel() {
  }

  /** Opens a dialog that records a key stroke; on OK the stroke becomes a shortcut of the action. */
  public static void addKeyboardShortcut(@NotNull String actionId, @NotNull ShortcutRestrictions restrictions,
                                         @NotNull Keymap keymap, @NotNull Component parent) {
    if (!restrictions.allowKeyboardShortcut) return;
    ShortcutDialog dialog = new ShortcutDialog(parent);
    if (dialog.showAndGet() && dialog.stroke != null) {
      keymap.addShortcut(actionId, new KeyboardShortcut(dialog.stroke, null));
    }
  }

  /** The key stroke dialog: its field shows the last key pressed in it. */
  private static final class ShortcutDialog extends DialogWrapper {
    private final JTextField field = new JTextField(20);
    private KeyStroke stroke;

    ShortcutDialog(Component parent) {
      super(null, parent, false, IdeModalityType.IDE);
      setTitle("Keyboard Shortcut");
      field.setEditable(false);
      field.addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          stroke = KeyStroke.getKeyStrokeForEvent(e);
          field.setText(stroke.toString());
          e.consume();
        }
      });
      init();
    }

    @Override
    protected JComponent createCenterPanel() {
      return field;
    }
  }
}
