// Stand-in for the IntelliJ Platform's DialogWrapper: a modal JDialog with the subclass's panels and
// OK/Cancel buttons. For tests (like the platform's test mode) a handler set with
// setTestDialogHandler receives each dialog instead of showing it and returns the exit code; OK then
// goes through the dialog's own validation and doOKAction, Cancel through doCancelAction. Headless
// without a handler, a dialog prints its title and the text it shows (labels, read-only text) and closes as cancelled.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  public static final int CLOSE_EXIT_CODE = CANCEL_EXIT_CODE;
  public static final int NEXT_USER_EXIT_CODE = 2;
  /** Action property that marks the default button. */
  public static final String DEFAULT_ACTION = "DefaultAction";

  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  private static volatile Function<? super DialogWrapper, Integer> testDialogHandler;

  /**
   * Sets the handler that receives every dialog about to be shown (the test hook) and returns the
   * previous one; null removes it. The handler may fill the dialog's fields and returns the exit
   * code to press: OK_EXIT_CODE (validation, then doOKAction), CANCEL_EXIT_CODE (doCancelAction) or
   * another code (close with it).
   */
  public static Function<? super DialogWrapper, Integer> setTestDialogHandler(@Nullable Function<? super DialogWrapper, Integer> handler) {
    Function<? super DialogWrapper, Integer> previous = testDialogHandler;
    testDialogHandler = handler;
    return previous;
  }

  protected Action myOKAction = new OkAction();
  protected final Action myCancelAction = new CancelAction();

  private final @Nullable Project myProject;
  private final @Nullable Component myParent;
  private final Disposable myDisposable = Disposer.newDisposable();
  private String myTitle = "";
  private boolean myResizable = true;
  private boolean myModal = true;
  private int myExitCode = CANCEL_EXIT_CODE;
  private boolean myClosed;
  private JComponent myCenterPanel;
  private JComponent myNorthPanel;
  private final JPanel myContentPanel = new JPanel(new BorderLayout());
  private final JLabel myErrorLabel = new JLabel();
  private List<ValidationInfo> myValidationInfos = Collections.emptyList();
  private JDialog myDialog;

  protected DialogWrapper(@Nullable Project project, @Nullable Component parentComponent, boolean canBeParent, @NotNull IdeModalityType ideModalityType) {
    myProject = project;
    myParent = parentComponent;
    myModal = ideModalityType != IdeModalityType.MODELESS;
    myOKAction.putValue(DEFAULT_ACTION, Boolean.TRUE);
  }

  protected DialogWrapper(@Nullable Project project, boolean canBeParent, @NotNull IdeModalityType ideModalityType) {
    this(project, null, canBeParent, ideModalityType);
  }

  protected DialogWrapper(@Nullable Project project, boolean canBeParent) {
    this(project, null, canBeParent, IdeModalityType.IDE);
  }

  protected DialogWrapper(@Nullable Project project) {
    this(project, true);
  }

  protected DialogWrapper(boolean canBeParent) {
    this((Project)null, canBeParent);
  }

  /** Builds the dialog's panels; subclasses call it at the end of their constructor. */
  protected void init() {
    createDefaultActions();
    myCenterPanel = createCenterPanel();
    myNorthPanel = createNorthPanel();
    myContentPanel.removeAll();
    if (myNorthPanel != null) myContentPanel.add(myNorthPanel, BorderLayout.NORTH);
    if (myCenterPanel != null) myContentPanel.add(ownSize(myCenterPanel), BorderLayout.CENTER);
  }

  /** A negative part of a preferred size set on the panel (JBUI.size(800, -1)) is its own, at the set width. */
  private static JComponent ownSize(JComponent panel) {
    Dimension set = panel.isPreferredSizeSet() ? panel.getPreferredSize() : new Dimension();
    if (set.width >= 0 && set.height >= 0) return panel;
    panel.setPreferredSize(null);
    if (set.width >= 0) panel.setSize(set.width, Short.MAX_VALUE);
    Dimension own = panel.getPreferredSize();
    panel.setPreferredSize(new Dimension(set.width < 0 ? own.width : set.width, set.height < 0 ? own.height : set.height));
    return panel;
  }

  protected void createDefaultActions() {
  }

  protected @Nullable JComponent createCenterPanel() {
    return null;
  }

  protected @Nullable JComponent createNorthPanel() {
    return null;
  }

  protected Action @NotNull [] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  protected @NotNull Action getOKAction() {
    return myOKAction;
  }

  protected @NotNull Action getCancelAction() {
    return myCancelAction;
  }

  public @Nullable JComponent getPreferredFocusedComponent() {
    return null;
  }

  protected @Nullable String getHelpId() {
    return null;
  }

  protected @Nullable String getDimensionServiceKey() {
    return null;
  }

  protected @Nullable ValidationInfo doValidate() {
    return null;
  }

  protected @NotNull List<ValidationInfo> doValidateAll() {
    ValidationInfo info = doValidate();
    return info == null ? Collections.emptyList() : Collections.singletonList(info);
  }

  /** The problems found when OK was last pressed (empty when it passed). */
  public @NotNull List<ValidationInfo> getValidationInfos() {
    return myValidationInfos;
  }

  /** Shows the problems (the first one in the error line) and keeps them. */
  protected void updateErrorInfo(@NotNull List<ValidationInfo> info) {
    myValidationInfos = new ArrayList<>(info);
    setErrorText(info.isEmpty() ? null : info.get(0).message);
  }

  protected void initValidation() {
  }

  protected void startTrackingValidation() {
  }

  protected void setErrorText(@Nullable String text) {
    myErrorLabel.setText(text == null ? "" : text);
    // The window grows to show the message under the fields, not over them.
    if (myDialog != null) myDialog.pack();
  }

  protected void setErrorText(@Nullable String text, @Nullable JComponent component) {
    setErrorText(text);
  }

  /** Closes with OK when the OK action is enabled. */
  protected void doOKAction() {
    if (getOKAction().isEnabled()) close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public final void close(int exitCode) {
    close(exitCode, exitCode != CANCEL_EXIT_CODE);
  }

  public final void close(int exitCode, boolean isOk) {
    if (myClosed) return;
    myClosed = true;
    myExitCode = exitCode;
    if (myDialog != null) {
      myDialog.setVisible(false);
      myDialog.dispose();
    }
    dispose();
  }

  protected void dispose() {
    Disposer.dispose(myDisposable);
  }

  public @NotNull Disposable getDisposable() {
    return myDisposable;
  }

  public int getExitCode() {
    return myExitCode;
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  public boolean isShowing() {
    return myDialog != null && myDialog.isShowing();
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  public void setTitle(@Nullable String title) {
    myTitle = title == null ? "" : title;
    if (myDialog != null) myDialog.setTitle(myTitle);
  }

  public String getTitle() {
    return myTitle;
  }

  public void setResizable(boolean resizable) {
    myResizable = resizable;
    if (myDialog != null) myDialog.setResizable(resizable);
  }

  public boolean isResizable() {
    return myResizable;
  }

  public void setModal(boolean modal) {
    myModal = modal;
  }

  public void setOKActionEnabled(boolean enabled) {
    myOKAction.setEnabled(enabled);
  }

  public void setOKButtonText(@NotNull String text) {
    myOKAction.putValue(Action.NAME, text);
  }

  public void setCancelButtonText(@NotNull String text) {
    myCancelAction.putValue(Action.NAME, text);
  }

  /** The dialog's size: the window's while it shows, else the content's preferred size. */
  public @NotNull Dimension getSize() {
    return myDialog != null ? myDialog.getSize() : myContentPanel.getPreferredSize();
  }

  public void setSize(int width, int height) {
    myContentPanel.setPreferredSize(new Dimension(width, height));
    if (myDialog != null) myDialog.pack();
  }

  public void pack() {
    if (myDialog != null) myDialog.pack();
  }

  public void repaint() {
    myContentPanel.repaint();
  }

  /** The panel holding the dialog's own panels. */
  public @NotNull JComponent getContentPanel() {
    return myContentPanel;
  }

  public @NotNull JComponent getContentPane() {
    return myContentPanel;
  }

  public @Nullable Window getWindow() {
    return myDialog;
  }

  public @NotNull JComponent getRootPane() {
    return myContentPanel;
  }

  public void show() {
    doShow();
  }

  public boolean showAndGet() {
    doShow();
    return isOK();
  }

  public int showAndGetExitCode() {
    doShow();
    return getExitCode();
  }

  private void doShow() {
    myClosed = false;
    myExitCode = CANCEL_EXIT_CODE;
    Function<? super DialogWrapper, Integer> handler = testDialogHandler;
    if (handler != null) {
      int code = handler.apply(this);
      if (code == OK_EXIT_CODE) {
        getOKAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
        if (!myClosed) close(CANCEL_EXIT_CODE);
      }
      else if (code == CANCEL_EXIT_CODE) {
        doCancelAction();
      }
      else {
        close(code);
      }
      return;
    }
    if (GraphicsEnvironment.isHeadless()) {
      StringBuilder shown = new StringBuilder();
      collectText(myContentPanel, shown);
      System.out.println(myTitle + ":" + shown);
      close(CANCEL_EXIT_CODE);
      return;
    }
    Runnable showing = this::showInDialog;
    if (SwingUtilities.isEventDispatchThread()) showing.run();
    else {
      try {
        SwingUtilities.invokeAndWait(showing);
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /** The text of a component's labels and read-only text components, in layout order, each after a space. */
  private static void collectText(Component component, StringBuilder out) {
    String text = component instanceof JLabel label ? label.getText() : null;
    if (component instanceof JTextComponent field && !field.isEditable()) {
      try {
        text = field.getDocument().getText(0, field.getDocument().getLength());
      }
      catch (BadLocationException ignored) {
      }
    }
    if (text != null && !text.isBlank()) out.append(' ').append(text.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim());
    if (component instanceof java.awt.Container container) {
      for (Component child : container.getComponents()) collectText(child, out);
    }
  }

  private void showInDialog() {
    Window owner = myParent == null ? null : SwingUtilities.getWindowAncestor(myParent);
    myDialog = new JDialog(owner, myTitle, myModal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS) {
      /**
       * As the platform's dialogs: never smaller than the content's minimum size (a panel may set a preferred
       * height of 0); sized twice, as text that wraps at the width found first asks for more height.
       */
      @Override
      public void pack() {
        super.pack();
        for (int i = 0; i < 2; i++) {
          Dimension preferred = getPreferredSize();
          Dimension minimum = getMinimumSize();
          setSize(Math.max(preferred.width, minimum.width), Math.max(preferred.height, minimum.height));
          validate();
        }
      }
    };
    myDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    myDialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doCancelAction();
      }
    });
    JPanel root = new JPanel(new BorderLayout());
    root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    root.add(myContentPanel, BorderLayout.CENTER);
    JPanel south = new JPanel(new BorderLayout());
    myErrorLabel.setForeground(java.awt.Color.RED);
    south.add(myErrorLabel, BorderLayout.NORTH);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (Action action : createActions()) {
      JButton button = new JButton(action);
      buttons.add(button);
      if (Boolean.TRUE.equals(action.getValue(DEFAULT_ACTION))) myDialog.getRootPane().setDefaultButton(button);
    }
    south.add(buttons, BorderLayout.SOUTH);
    root.add(south, BorderLayout.SOUTH);
    myDialog.setContentPane(root);
    myDialog.setResizable(myResizable);
    myDialog.pack();
    myDialog.setLocationRelativeTo(owner);
    JComponent focused = getPreferredFocusedComponent();
    if (focused != null) SwingUtilities.invokeLater(focused::requestFocusInWindow);
    myDialog.setVisible(true);
  }

  /** Checks the dialog's fields and, when they pass, runs doOKAction. */
  private boolean validateForOk() {
    List<ValidationInfo> infos = new ArrayList<>(doValidateAll());
    myValidationInfos = infos;
    if (infos.isEmpty()) {
      setErrorText(null);
      return true;
    }
    setErrorText(infos.get(0).message);
    if (infos.get(0).component != null && myDialog != null) infos.get(0).component.requestFocusInWindow();
    return false;
  }

  /** An action of this dialog's button row. */
  protected abstract class DialogWrapperAction extends AbstractAction {
    protected DialogWrapperAction(@NotNull String name) {
      super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      doAction(e);
    }

    protected abstract void doAction(ActionEvent e);
  }

  /** The OK button: validation first, then doOKAction. */
  protected class OkAction extends DialogWrapperAction {
    protected OkAction() {
      super("OK");
      putValue(DEFAULT_ACTION, Boolean.TRUE);
    }

    /** The OK action of the given dialog (this one). */
    protected OkAction(@NotNull DialogWrapper dialog) {
      this();
    }

    @Override
    protected void doAction(ActionEvent e) {
      if (validateForOk()) doOKAction();
    }
  }

  protected class CancelAction extends DialogWrapperAction {
    protected CancelAction() {
      super("Cancel");
    }

    @Override
    protected void doAction(ActionEvent e) {
      doCancelAction();
    }
  }

  /** A button that closes the dialog with its exit code. */
  protected class DialogWrapperExitAction extends DialogWrapperAction {
    protected final int myExitCode;

    public DialogWrapperExitAction(@NotNull String name, int exitCode) {
      super(name);
      myExitCode = exitCode;
    }

    @Override
    protected void doAction(ActionEvent e) {
      close(myExitCode);
    }
  }
}
