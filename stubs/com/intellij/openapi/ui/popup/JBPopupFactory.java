// Stand-in for the IntelliJ Platform's JBPopupFactory: builds popups. A chooser popup (item list or
// action group) is a Swing popup menu over a list; a component popup a popup menu around the
// component. For tests, a handler set with setTestChooserHandler receives the items of each
// chooser popup about to be shown and returns the one to choose (null cancels); the chosen item
// then goes through the popup's own callback (for an action group, the action is performed; for a
// component popup around a list, the row is selected and clicked).
// Headless without a handler, popups close at once without a choice.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.popup.AbstractPopup;
import com.intellij.ui.popup.list.ListPopupImpl;
import com.intellij.ui.components.JBList;
import com.intellij.util.BooleanFunction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();
  private static volatile Function<List<?>, Object> testChooserHandler;

  public enum ActionSelectionAid { NUMBERING, ALPHA_NUMBERING, SPEEDSEARCH, MNEMONICS }

  public static @NotNull JBPopupFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Sets the handler that chooses in every chooser popup in place of the user (the test hook) and
   * returns the previous one; null removes it. A popup around another component (a form) passes
   * the handler that component alone: the handler may fill it and return it to confirm the popup
   * as Enter would, or return null to cancel it.
   */
  public static Function<List<?>, Object> setTestChooserHandler(@Nullable Function<List<?>, Object> handler) {
    Function<List<?>, Object> previous = testChooserHandler;
    testChooserHandler = handler;
    return previous;
  }

  /** The handler set by a test, or null. */
  public static @Nullable Function<List<?>, Object> getTestChooserHandler() {
    return testChooserHandler;
  }

  public <T> @NotNull IPopupChooserBuilder<T> createPopupChooserBuilder(@NotNull List<? extends T> items) {
    return new ChooserBuilder<>(new ArrayList<>(items));
  }

  public @NotNull ComponentPopupBuilder createComponentPopupBuilder(@NotNull JComponent content, @Nullable JComponent preferableFocusComponent) {
    return new ComponentBuilder(content, preferableFocusComponent);
  }

  /** A popup listing the group's enabled actions; choosing one performs it. */
  public @NotNull ListPopup createActionGroupPopup(@Nullable String title, @NotNull ActionGroup actionGroup, @NotNull DataContext dataContext,
                                                  @Nullable ActionSelectionAid selectionAid, boolean showDisabledActions) {
    return createActionGroupPopup(title, actionGroup, dataContext, selectionAid, showDisabledActions, null);
  }

  public @NotNull ListPopup createActionGroupPopup(@Nullable String title, @NotNull ActionGroup actionGroup, @NotNull DataContext dataContext,
                                                  @Nullable ActionSelectionAid selectionAid, boolean showDisabledActions,
                                                  @Nullable String actionPlace) {
    String place = actionPlace == null ? "popup" : actionPlace;
    List<AnAction> actions = new ArrayList<>();
    for (AnAction action : actionGroup.getChildren(AnActionEvent.createFromAnAction(actionGroup, place, dataContext))) {
      // Separators are dropped here, whereas the IntelliJ Platform's action group popups draw them
      // as dividers between the items.
      if (action instanceof Separator) continue;
      AnActionEvent event = new AnActionEvent(dataContext, action.getTemplatePresentation().clone(), place);
      action.update(event);
      if (event.getPresentation().isVisible() && (showDisabledActions || event.getPresentation().isEnabled())) actions.add(action);
    }
    // The selectionAid argument is ignored, so items show only their text, without the numbers or
    // mnemonics the IntelliJ Platform adds for NUMBERING or MNEMONICS.
    ListRenderer<AnAction> renderer = new ListRenderer<>(action -> String.valueOf(action.getTemplatePresentation().getText()));
    return new ListPopupImpl(actions, renderer, title, chosen -> {
      AnAction action = (AnAction)chosen;
      Presentation presentation = action.getTemplatePresentation().clone();
      action.actionPerformed(new AnActionEvent(dataContext, presentation, place));
    });
  }

  public @NotNull BalloonBuilder createHtmlTextBalloonBuilder(@NotNull String htmlContent, @Nullable MessageType messageType,
                                                              @Nullable HyperlinkListener listener) {
    return new BalloonBuilder() {
      // Both hide options are ignored in this stub, while in the IntelliJ Platform they close the
      // balloon on a click or key press outside it.
      @Override
      public @NotNull BalloonBuilder setHideOnClickOutside(boolean hide) {
        return this;
      }

      @Override
      public @NotNull BalloonBuilder setHideOnKeyOutside(boolean hide) {
        return this;
      }

      @Override
      public @NotNull Balloon createBalloon() {
        // The messageType argument goes unused here, while the IntelliJ Platform takes the
        // balloon's colours from it.
        JEditorPane pane = new JEditorPane("text/html", htmlContent);
        pane.setEditable(false);
        if (listener != null) pane.addHyperlinkListener(listener);
        ComponentPopup popup = new ComponentPopup(pane);
        return new Balloon() {
          @Override
          public void showInCenterOf(@NotNull Component component) {
            popup.showInCenterOf(component);
          }

          @Override
          public void hide() {
            popup.cancel();
          }
        };
      }
    };
  }

  private static final class ListRenderer<T> extends ColoredListCellRenderer<T> {
    private final Function<? super T, String> myText;

    ListRenderer(Function<? super T, String> text) {
      myText = text;
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
      append(value == null ? "" : myText.apply(value));
    }
  }

  /** A popup around a component. */
  private static final class ComponentPopup extends AbstractPopup {
    private final @Nullable JComponent myFocusComponent;
    private @Nullable BooleanFunction<? super KeyEvent> myKeyHandler;

    ComponentPopup(JComponent content) {
      this(content, null);
    }

    ComponentPopup(JComponent content, @Nullable JComponent focusComponent) {
      super(content);
      myFocusComponent = focusComponent;
      myPreferredFocus = focusComponent;
    }

    @Override
    protected boolean handleWithoutShowing() {
      // This test hook has no counterpart in the IntelliJ Platform, and with a handler set the
      // popup is never shown. For a list focus component the handler gets all rows, and a returned
      // row is selected, clicked once and closed with OK, while null or an unlisted value gives
      // index -1 and a cancel. Otherwise the handler gets the content alone, and a non-null answer
      // closes with OK only if the key handler accepts a synthetic Enter.
      Function<List<?>, Object> handler = testChooserHandler;
      if (handler == null) return false;
      if (myFocusComponent instanceof JList<?> list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) rows.add(list.getModel().getElementAt(i));
        int index = rows.indexOf(handler.apply(rows));
        if (index >= 0) {
          list.setSelectedIndex(index);
          java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED,
                                                                          System.currentTimeMillis(), 0, 0, 0, 1, false);
          for (java.awt.event.MouseListener listener : list.getMouseListeners()) listener.mouseClicked(click);
          // A mouse listener may already have closed the popup, so it is closed here only if it is
          // still open.
          if (!isDisposed()) closed(true);
          return true;
        }
      }
      else if (!(myFocusComponent instanceof JList<?>) && handler.apply(List.of(myContent)) != null && myKeyHandler != null) {
        KeyEvent enter = new KeyEvent(myContent, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
        if (myKeyHandler.fun(enter)) {
          if (!isDisposed()) closed(true);
          return true;
        }
      }
      if (!isDisposed()) closed(false);
      return true;
    }
  }

  private static final class ChooserBuilder<T> implements IPopupChooserBuilder<T> {
    private final List<T> myItems;
    private @Nullable ListCellRenderer<? super T> myRenderer;
    private Consumer<? super T> myCallback = item -> { };
    private @Nullable String myTitle;
    private @Nullable Dimension myMinSize;
    private boolean myCloseOnEnter = true;

    ChooserBuilder(List<T> items) {
      myItems = items;
    }

    @Override
    public IPopupChooserBuilder<T> setRenderer(@SuppressWarnings("rawtypes") ListCellRenderer renderer) {
      myRenderer = renderer;
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setSelectionMode(int selection) {
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setItemChosenCallback(@NotNull Consumer<? super T> callback) {
      myCallback = callback;
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setTitle(String title) {
      myTitle = title;
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setMinSize(Dimension dimension) {
      myMinSize = dimension;
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setMovable(boolean movable) {
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setResizable(boolean resizable) {
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setRequestFocus(boolean requestFocus) {
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) {
      return this;
    }

    @Override
    public IPopupChooserBuilder<T> setCloseOnEnter(boolean closeOnEnter) {
      myCloseOnEnter = closeOnEnter;
      return this;
    }

    @Override
    public @NotNull JBPopup createPopup() {
      @SuppressWarnings("unchecked")
      ListPopupImpl popup = new ListPopupImpl(myItems, myRenderer, myTitle, chosen -> myCallback.accept((T)chosen));
      popup.setCloseOnEnter(myCloseOnEnter);
      popup.setMinSize(myMinSize);
      return popup;
    }
  }

  private static final class ComponentBuilder implements ComponentPopupBuilder {
    private final ComponentPopup myPopup;
    private @Nullable BooleanFunction<? super KeyEvent> myKeyHandler;

    ComponentBuilder(JComponent content, @Nullable JComponent focusComponent) {
      myPopup = new ComponentPopup(content, focusComponent);
    }

    @Override
    public ComponentPopupBuilder setAdText(@Nullable String text) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setTitle(@Nullable String title) {
      // The title is dropped here, while the IntelliJ Platform shows it in a caption bar above the
      // content.
      return this;
    }

    @Override
    public ComponentPopupBuilder setProject(@Nullable Project project) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setModalContext(boolean modal) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setCancelKeyEnabled(boolean enabled) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setLocateWithinScreenBounds(boolean within) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setCancelOnOtherWindowOpen(boolean cancel) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setFocusable(boolean focusable) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setResizable(boolean resizable) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setMovable(boolean movable) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setShowBorder(boolean show) {
      return this;
    }

    @Override
    public ComponentPopupBuilder addListener(@NotNull JBPopupListener listener) {
      myPopup.addListener(listener);
      return this;
    }

    @Override
    public ComponentPopupBuilder setMinSize(@Nullable Dimension minSize) {
      myPopup.setMinSize(minSize);
      return this;
    }

    /** The handler sees each key pressed in the popup first; true means it handled the key. */
    @Override
    public ComponentPopupBuilder setKeyEventHandler(@NotNull BooleanFunction<? super KeyEvent> handler) {
      myKeyHandler = handler;
      return this;
    }

    @Override
    public ComponentPopupBuilder setDimensionServiceKey(@Nullable Project project, @Nullable String key, boolean useForXYLocation) {
      return this;
    }

    @Override
    public ComponentPopupBuilder setCancelCallback(@NotNull Computable<Boolean> shouldProceed) {
      myPopup.setCancelCallback(shouldProceed);
      return this;
    }

    @Override
    public ComponentPopupBuilder setBorder(@Nullable Border border) {
      myPopup.getContent().setBorder(border);
      return this;
    }

    @Override
    public ComponentPopupBuilder setBackground(@Nullable Color background) {
      myPopup.getContent().setBackground(background);
      return this;
    }

    @Override
    public @NotNull JBPopup createPopup() {
      BooleanFunction<? super KeyEvent> handler = myKeyHandler;
      myPopup.myKeyHandler = handler;
      if (handler != null) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
          if (myPopup.isDisposed() || !myPopup.isVisible() || e.getID() != KeyEvent.KEY_PRESSED) return false;
          return handler.fun(e);
        });
      }
      return myPopup;
    }
  }
}
