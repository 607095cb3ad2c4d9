// Stand-in for the IntelliJ Platform's ExtendableEditorSupport: puts an icon extension (with its click action) into an editor field.
package com.intellij.ui;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.ui.components.fields.ExtendableTextComponent;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExtendableEditorSupport {
  private ExtendableEditorSupport() {
  }

  /** Adds the extension's icon next to the editor's component; a click runs the extension's action. */
  public static void setupExtension(@NotNull EditorEx editor, @Nullable Color background, @NotNull ExtendableTextComponent.Extension extension) {
    JComponent component = editor.getComponent();
    JLabel label = new JLabel(extension.getIcon(false));
    label.setToolTipText(extension.getTooltip());
    if (background != null) label.setBackground(background);
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        Runnable action = extension.getActionOnClick();
        if (action != null) action.run();
      }
    });
    component.add(label);
  }
}
