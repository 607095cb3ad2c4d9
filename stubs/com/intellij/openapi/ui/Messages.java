// Stand-in for the IntelliJ Platform's Messages: message and question dialogs (JOptionPane). For
// tests a handler set with setTestDialogHandler receives each message text and returns the answer
// (YES/NO/OK/CANCEL or a button index). Headless without a handler, questions are answered with
// No/Cancel and plain messages are printed on the output, as the dialog would show them.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.IconUtil;

import java.awt.GraphicsEnvironment;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Messages {
  public static final int OK = 0;
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;

  private static volatile Function<String, Integer> testDialogHandler;

  private Messages() {
  }

  /**
   * Sets the handler that answers every message dialog in place of the user (the test hook) and
   * returns the previous one; null removes it.
   */
  public static Function<String, Integer> setTestDialogHandler(@Nullable Function<String, Integer> handler) {
    Function<String, Integer> previous = testDialogHandler;
    testDialogHandler = handler;
    return previous;
  }

  public static @NotNull Icon getQuestionIcon() {
    return IconUtil.blank(32);
  }

  public static @NotNull Icon getInformationIcon() {
    return IconUtil.blank(32);
  }

  public static @NotNull Icon getWarningIcon() {
    return IconUtil.blank(32);
  }

  public static @NotNull Icon getErrorIcon() {
    return IconUtil.blank(32);
  }

  public static @NotNull String getCancelButton() {
    return "Cancel";
  }

  public static @NotNull String getOkButton() {
    return "OK";
  }

  public static int showYesNoDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
    return ask(message, title, new String[]{"Yes", "No"}, YES, NO, icon);
  }

  public static int showYesNoDialog(String message, String title, @Nullable Icon icon) {
    return showYesNoDialog(null, message, title, icon);
  }

  public static int showOkCancelDialog(String message, String title, String okText, String cancelText, @Nullable Icon icon) {
    return ask(message, title, new String[]{okText, cancelText}, OK, CANCEL, icon);
  }

  public static int showOkCancelDialog(@Nullable Project project, String message, String title, String okText, String cancelText, @Nullable Icon icon) {
    return showOkCancelDialog(message, title, okText, cancelText, icon);
  }

  /** Returns the index of the pressed button, -1 when closed. */
  public static int showDialog(@Nullable Project project, String message, String title, String @NotNull [] options, int defaultOptionIndex, @Nullable Icon icon) {
    Function<String, Integer> handler = testDialogHandler;
    if (handler != null) return handler.apply(message);
    if (GraphicsEnvironment.isHeadless()) return -1;
    return JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, icon,
                                        options, options.length > defaultOptionIndex && defaultOptionIndex >= 0 ? options[defaultOptionIndex] : null);
  }

  public static void showMessageDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
    tell(message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static void showErrorDialog(@Nullable Project project, String message, String title) {
    tell(message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void showWarningDialog(@Nullable Project project, String message, String title) {
    tell(message, title, JOptionPane.WARNING_MESSAGE);
  }

  private static int ask(String message, String title, String[] buttons, int first, int second, @Nullable Icon icon) {
    Function<String, Integer> handler = testDialogHandler;
    if (handler != null) return handler.apply(message);
    if (GraphicsEnvironment.isHeadless()) return second;
    int chosen = JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon,
                                              buttons, buttons[0]);
    return chosen == 0 ? first : second;
  }

  private static void tell(String message, String title, int type) {
    Function<String, Integer> handler = testDialogHandler;
    if (handler != null) {
      handler.apply(message);
      return;
    }
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(title + ": " + message);
      return;
    }
    JOptionPane.showMessageDialog(null, message, title, type);
  }
}
