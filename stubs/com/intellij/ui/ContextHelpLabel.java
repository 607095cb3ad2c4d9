// Stand-in for the IntelliJ Platform's ContextHelpLabel: a help icon whose tooltip explains a setting (optionally with a link).
package com.intellij.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ui.components.JBLabel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;

public class ContextHelpLabel extends JBLabel {
  private ContextHelpLabel(@NotNull String tooltip) {
    super(AllIcons.General.ContextHelp);
    setToolTipText(tooltip);
  }

  public static @NotNull ContextHelpLabel create(@NotNull String description) {
    return new ContextHelpLabel(description);
  }

  /** A click on the label follows the link. */
  public static @NotNull ContextHelpLabel createWithLink(@NotNull String title, @NotNull String description, @NotNull String linkText,
                                                         @NotNull Runnable linkAction) {
    ContextHelpLabel label = new ContextHelpLabel("<html><b>" + title + "</b><br>" + description + "<br><u>" + linkText + "</u></html>");
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        linkAction.run();
      }
    });
    return label;
  }
}
