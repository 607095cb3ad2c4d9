// Stand-in for the IntelliJ Platform's ExtendableTextField: a text field whose extensions are icon
// buttons placed at its right end.
package com.intellij.ui.components.fields;

import com.intellij.ui.components.JBTextField;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ExtendableTextField extends JBTextField implements ExtendableTextComponent {
  private final List<Extension> myExtensions = new ArrayList<>();
  private final JPanel myIcons = new JPanel();

  public ExtendableTextField() {
    super();
    setLayout(new BorderLayout());
    myIcons.setOpaque(false);
    add(myIcons, BorderLayout.EAST);
  }

  @Override
  public void addExtension(@NotNull Extension extension) {
    myExtensions.add(extension);
    // The label always shows the icon for the unhovered state. The platform's extendable field
    // switches to getIcon(true) while the pointer is over an extension, which this stub never
    // does.
    JLabel label = new JLabel(extension.getIcon(false));
    label.setToolTipText(extension.getTooltip());
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        Runnable action = extension.getActionOnClick(e);
        if (action != null) action.run();
      }
    });
    myIcons.add(label);
    revalidate();
  }

  public @NotNull List<Extension> getExtensions() {
    return myExtensions;
  }
}
