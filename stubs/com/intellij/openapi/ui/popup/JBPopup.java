// Stand-in for the IntelliJ Platform's JBPopup: a lightweight window shown next to a component or
// centred; closed by choosing (OK) or cancelling.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Component;
import java.awt.event.InputEvent;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JBPopup extends Disposable {
  void show(@NotNull RelativePoint point);

  void showUnderneathOf(@NotNull Component component);

  void showCenteredInCurrentWindow(@NotNull Project project);

  void showInBestPositionFor(@NotNull Editor editor);

  void showInCenterOf(@NotNull Component component);

  void cancel();

  void closeOk(@Nullable InputEvent e);

  boolean isVisible();

  boolean isDisposed();

  void addListener(@NotNull JBPopupListener listener);

  @NotNull JComponent getContent();
}
