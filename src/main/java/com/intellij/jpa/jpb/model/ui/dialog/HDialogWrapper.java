package com.intellij.jpa.jpb.model.ui.dialog;

import com.intellij.ide.BrowserUtil;
import com.intellij.jpa.jpb.model.help.JpaHelpKt;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the plug-in's dialogs. OK first commits the fields into the dialog's result
 * ({@link #commit()}), then closes. A dialog with a help id gets a Help button that opens the
 * topic's page.
 */
public abstract class HDialogWrapper extends DialogWrapper {
  protected final Project project;
  private boolean ctrlEnterCommitShortcut;

  protected HDialogWrapper(@Nullable Project project) {
    super(project);
    this.project = project;
  }

  protected HDialogWrapper(@Nullable Project project, @Nullable Component parentComponent, boolean canBeParent,
                           @NotNull IdeModalityType ideModalityType) {
    super(project, parentComponent, canBeParent, ideModalityType);
    this.project = project;
  }

  public boolean isCtrlEnterCommitShortcut() {
    return ctrlEnterCommitShortcut;
  }

  /** With it on, Ctrl+Enter anywhere in the dialog presses OK. */
  public void setCtrlEnterCommitShortcut(boolean on) {
    ctrlEnterCommitShortcut = on;
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
    InputMap inputMap = getContentPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    if (on) {
      inputMap.put(keyStroke, "ctrlEnterCommit");
      getContentPanel().getActionMap().put("ctrlEnterCommit", getOKAction());
    }
    else {
      inputMap.remove(keyStroke);
    }
  }

  /**
   * Writes what the user entered into the dialog's result. Runs on OK, after validation.
   */
  protected void commit() {
  }

  @Override
  protected void doOKAction() {
    commit();
    super.doOKAction();
  }

  @Override
  protected Action @NotNull [] createActions() {
    String helpId = getHelpId();
    if (helpId == null) return super.createActions();
    return new Action[]{getOKAction(), getCancelAction(), new HelpAction(helpId)};
  }

  /**
   * The display name of the settings page this dialog's defaults come from, or null.
   */
  protected @Nullable String getConfigurableName() {
    return null;
  }

  /**
   * Fits the dialog to its content after rows were shown or hidden.
   */
  public void updateSizeDialog() {
    getContentPanel().revalidate();
    Window window = getWindow();
    if (window != null) window.pack();
  }

  private final class HelpAction extends DialogWrapperAction {
    private final String myHelpId;

    private HelpAction(@NotNull String helpId) {
      super("Help");
      myHelpId = helpId;
    }

    @Override
    protected void doAction(ActionEvent e) {
      // The topic id carries the page address after the plug-in's prefix.
      BrowserUtil.browse(JpaHelpKt.helpUrlWithoutPrefix(myHelpId));
    }
  }
}
