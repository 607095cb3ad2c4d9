// Stand-in for the IntelliJ Platform's ListSpeedSearch: typing in a list selects the first row whose text starts with what was typed.
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Function;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ListSpeedSearch<T> {
  private final StringBuilder myTyped = new StringBuilder();

  private ListSpeedSearch(@NotNull JList<T> list, @NotNull Function<? super T, String> toText) {
    list.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.VK_ESCAPE) {
          myTyped.setLength(0);
          return;
        }
        if (Character.isISOControl(c)) return;
        myTyped.append(c);
        // This stub only selects the first row whose lowercased text starts with everything typed
        // so far, and shows no search popup, unlike the platform's speed search.
        String prefix = myTyped.toString().toLowerCase();
        for (int i = 0; i < list.getModel().getSize(); i++) {
          String text = toText.apply(list.getModel().getElementAt(i));
          if (text != null && text.toLowerCase().startsWith(prefix)) {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
            return;
          }
        }
      }
    });
  }

  public static <T> @NotNull ListSpeedSearch<T> installOn(@NotNull JList<T> list) {
    return new ListSpeedSearch<>(list, String::valueOf);
  }

  public static <T> @NotNull ListSpeedSearch<T> installOn(@NotNull JList<T> list, @Nullable Function<? super T, String> toText) {
    return new ListSpeedSearch<>(list, toText == null ? String::valueOf : toText);
  }
}
