// Stand-in for the IntelliJ Platform's ActionButton: an icon button that runs an action when clicked.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.Dimension;

import javax.swing.JButton;

public class ActionButton extends JButton {
  private final AnAction action;

  public ActionButton(AnAction action, Presentation presentation, String place, Dimension minimumSize) {
    // The icon and tooltip are read once here; unlike the platform button, later presentation
    // changes never show.
    super(presentation.getIcon());
    this.action = action;
    setToolTipText(presentation.getText());
    setMinimumSize(minimumSize);
    addActionListener(e -> action.actionPerformed(AnActionEvent.createFromAnAction(action, place, com.intellij.ide.DataManager.getInstance().getDataContext(this))));
  }

  public AnAction getAnAction() {
    return action;
  }
}
