// Stand-in for the IntelliJ Platform's ComboboxSpeedSearch: typing in a combo box selects the first item whose text starts with what was typed.
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Function;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

public class ComboboxSpeedSearch {
  private final StringBuilder myTyped = new StringBuilder();

  private <T> ComboboxSpeedSearch(@NotNull JComboBox<T> comboBox, @NotNull Function<? super T, String> toText) {
    comboBox.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (Character.isISOControl(c)) {
          myTyped.setLength(0);
          return;
        }
        myTyped.append(c);
        String prefix = myTyped.toString().toLowerCase();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
          String text = toText.apply(comboBox.getItemAt(i));
          // Only a case-insensitive prefix match selects an item here, and the typed text is never
          // shown. The platform's speed search shows the typed text in a popup and also matches by
          // word parts.
          if (text != null && text.toLowerCase().startsWith(prefix)) {
            comboBox.setSelectedIndex(i);
            return;
          }
        }
      }
    });
  }

  public static <T> @NotNull ComboboxSpeedSearch installOn(@NotNull JComboBox<T> comboBox) {
    return new ComboboxSpeedSearch(comboBox, String::valueOf);
  }

  public static <T> @NotNull ComboboxSpeedSearch installSpeedSearch(@NotNull JComboBox<T> comboBox, @NotNull Function<? super T, String> toText) {
    return new ComboboxSpeedSearch(comboBox, toText);
  }
}
