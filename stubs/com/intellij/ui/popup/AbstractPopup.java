// Stand-in for the IntelliJ Platform's AbstractPopup: the popups of the stand-in JBPopupFactory, shown
// in a Swing popup menu; closed by choosing (OK) or cancelling.
package com.intellij.ui.popup;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.awt.RelativePoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractPopup implements JBPopup {
  protected final JComponent myContent;
  private final List<JBPopupListener> myListeners = new ArrayList<>();
  private @Nullable JPopupMenu myMenu;
  private boolean myDisposed;
  protected @Nullable Computable<Boolean> myCancelCallback;
  protected @Nullable Dimension myMinSize;
  /** The component that gets the focus when the popup shows (the content when none). */
  protected @Nullable JComponent myPreferredFocus;

protected AbstractPopup(JComponent content) {
    myContent = content;
  }

  /** Test mode: the popup is handled without being shown; returns whether it was. */
  protected abstract boolean handleWithoutShowing();

  /** Whether the key closes popups (Escape). */
  public static boolean isCloseRequest(@Nullable KeyEvent e) {
    return e != null && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE && e.getModifiersEx() == 0;
  }

  public void setMinSize(@Nullable Dimension minSize) {
    myMinSize = minSize;
  }

  public void setCancelCallback(@Nullable Computable<Boolean> callback) {
    myCancelCallback = callback;
  }

  private void showAt(@Nullable Component owner, int x, int y) {
    if (handleWithoutShowing()) return;
    if (GraphicsEnvironment.isHeadless() || owner == null || !owner.isShowing()) {
      closed(false);
      return;
    }
    for (JBPopupListener listener : new ArrayList<>(myListeners)) listener.beforeShown(new LightweightWindowEvent(this, false));
    // A Swing JPopupMenu holds the content here. The platform's popup puts the content in its own
    // popup window, which the user can move and resize when the builder allows it.
    JPopupMenu menu = new JPopupMenu();
    menu.setLayout(new BorderLayout());
    menu.add(myContent, BorderLayout.CENTER);
    if (myMinSize != null) {
      Dimension preferred = menu.getPreferredSize();
      menu.setPreferredSize(new Dimension(Math.max(preferred.width, myMinSize.width), Math.max(preferred.height, myMinSize.height)));
    }
    menu.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (myMenu != null) {
          myMenu = null;
          closed(false);
        }
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
    myMenu = menu;
    menu.show(owner, x, y);
    // This stub always requests focus. The platform's popup takes focus only when it was built to
    // request it.
    JComponent focus = myPreferredFocus != null ? myPreferredFocus : myContent;
    javax.swing.SwingUtilities.invokeLater(focus::requestFocusInWindow);
  }

  protected void closed(boolean ok) {
    if (myDisposed) return;
    myDisposed = true;
    JPopupMenu menu = myMenu;
    myMenu = null;
    if (menu != null) menu.setVisible(false);
    for (JBPopupListener listener : new ArrayList<>(myListeners)) listener.onClosed(new LightweightWindowEvent(this, ok));
  }

  @Override
  public void show(@NotNull RelativePoint point) {
    showAt(point.getComponent(), point.getPoint().x, point.getPoint().y);
  }

  @Override
  public void showUnderneathOf(@NotNull Component component) {
    showAt(component, 0, component.getHeight());
  }

  @Override
  public void showCenteredInCurrentWindow(@NotNull Project project) {
    Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    showInCenterOf(window);
  }

  @Override
  public void showInBestPositionFor(@NotNull Editor editor) {
    // This stub always shows the popup at the top-left corner of the editor's content component.
    // The platform places it next to the editor's caret.
    showAt(editor.getContentComponent(), 0, 0);
  }

  @Override
  public void showInCenterOf(@Nullable Component component) {
    if (component == null) {
      showAt(null, 0, 0);
      return;
    }
    Dimension size = myContent.getPreferredSize();
    showAt(component, Math.max(0, (component.getWidth() - size.width) / 2), Math.max(0, (component.getHeight() - size.height) / 2));
  }

  @Override
  public void cancel() {
    if (myCancelCallback != null && !Boolean.TRUE.equals(myCancelCallback.compute())) return;
    closed(false);
  }

  @Override
  public void closeOk(@Nullable InputEvent e) {
    closed(true);
  }

  @Override
  public boolean isVisible() {
    return myMenu != null && myMenu.isVisible();
  }

  @Override
  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void addListener(@NotNull JBPopupListener listener) {
    myListeners.add(listener);
  }

  @Override
  public @NotNull JComponent getContent() {
    return myContent;
  }

  @Override
  public void dispose() {
    closed(false);
  }
}
