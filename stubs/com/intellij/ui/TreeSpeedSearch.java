// Stand-in for the IntelliJ Platform's TreeSpeedSearch: typing in a tree selects the first visible row whose text starts with what was typed.
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Function;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class TreeSpeedSearch {
  private final StringBuilder myTyped = new StringBuilder();

  private TreeSpeedSearch(@NotNull JTree tree, @NotNull Function<? super TreePath, String> toText) {
    tree.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (Character.isISOControl(c)) {
          myTyped.setLength(0);
          return;
        }
        myTyped.append(c);
        String prefix = myTyped.toString().toLowerCase();
        for (int row = 0; row < tree.getRowCount(); row++) {
          TreePath path = tree.getPathForRow(row);
          String text = toText.apply(path);
          if (text != null && text.toLowerCase().startsWith(prefix)) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
            return;
          }
        }
      }
    });
  }

  /**
   * canExpand is ignored, so only rows shown now are searched, while the platform search with
   * canExpand also finds and expands collapsed nodes.
   */
  public static @NotNull TreeSpeedSearch installOn(@NotNull JTree tree, boolean canExpand, @NotNull Function<? super TreePath, String> toText) {
    return new TreeSpeedSearch(tree, toText);
  }

  public static @NotNull TreeSpeedSearch installOn(@NotNull JTree tree) {
    return new TreeSpeedSearch(tree, path -> String.valueOf(path.getLastPathComponent()));
  }
}
