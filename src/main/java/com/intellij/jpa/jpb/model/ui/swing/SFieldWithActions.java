/*
 * Places a field in the centre of a panel and a row of flat icon buttons to its east, one button
 * per FieldAction. myActions and myActionButtons are parallel lists that share indexes: addAction
 * appends to both, and removeActionButton removes from both together. A click builds a fresh event
 * from a clone of the action's template presentation, updates the action, and runs it only if the
 * action is still enabled. updateActions runs the same update to set each button's enabled state.
 */
package com.intellij.jpa.jpb.model.ui.swing;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * A field followed by small icon buttons, one per action.
 */
public class SFieldWithActions<T extends JComponent> extends JPanel {
  private final T myField;
  private final JPanel myButtons = new JPanel();
  private final List<FieldAction> myActions = new ArrayList<>();
  private final List<JButton> myActionButtons = new ArrayList<>();

  public SFieldWithActions(@NotNull T field) {
    super(new BorderLayout());
    myField = field;
    myButtons.setLayout(new BoxLayout(myButtons, BoxLayout.X_AXIS));
    myButtons.setOpaque(false);
    add(field, BorderLayout.CENTER);
    add(myButtons, BorderLayout.EAST);
  }

  public @NotNull T getField() {
    return myField;
  }

  public @NotNull List<FieldAction> getActions() {
    return myActions;
  }

  /** Adds the action's button after the others. */
  public void addAction(@NotNull FieldAction action) {
    myActions.add(action);
    JButton button = new JButton(action.getTemplatePresentation().getIcon());
    button.setToolTipText(action.getTemplatePresentation().getText());
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setPreferredSize(new Dimension(22, 22));
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.addActionListener(e -> {
      // The data context returns null for every key, so the action's update and actionPerformed
      // see no project, editor or file. Cloning leaves the template presentation unchanged.
      AnActionEvent event = new AnActionEvent(dataId -> null, action.getTemplatePresentation().clone(), "SFieldWithActions");
      action.update(event);
      if (event.getPresentation().isEnabled()) action.actionPerformed(event);
    });
    myButtons.add(button);
    myActionButtons.add(button);
    revalidate();
  }

  /** Removes the button of the action with this id, if there is one. */
  public void removeActionButton(@NotNull String id) {
    // The loop walks backwards so a removal does not shift indexes it has yet to visit. Every
    // action with the id is removed, not only the first.
    for (int i = myActions.size() - 1; i >= 0; i--) {
      if (myActions.get(i).getId().equals(id)) {
        myActions.remove(i);
        myButtons.remove(myActionButtons.remove(i));
      }
    }
    revalidate();
  }

  /** Enables each button as its action's update decides. */
  public void updateActions() {
    for (int i = 0; i < myActions.size(); i++) {
      FieldAction action = myActions.get(i);
      AnActionEvent event = new AnActionEvent(dataId -> null, action.getTemplatePresentation().clone(), "SFieldWithActions");
      action.update(event);
      myActionButtons.get(i).setEnabled(event.getPresentation().isEnabled());
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The field follows the panel's enabled state, but the buttons keep their own, which
    // updateActions sets.
    myField.setEnabled(enabled);
  }

  /** An action of a field's button, known by its id. */
  public abstract static class FieldAction extends AnAction {
    private final String myId;

    protected FieldAction(@NotNull String id, @NotNull String description, @NotNull Icon icon) {
      super(description, description, icon);
      myId = id;
    }

    public @NotNull String getId() {
      return myId;
    }
  }
}
