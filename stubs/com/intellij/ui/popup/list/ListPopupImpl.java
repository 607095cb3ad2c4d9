// Stand-in for the IntelliJ Platform's ListPopupImpl: a popup over a list of items; choosing one
// (click or Enter) calls back with it. In tests, the handler set with
// JBPopupFactory.setTestChooserHandler chooses instead.
package com.intellij.ui.popup.list;

import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.ui.components.JBList;
import com.intellij.ui.popup.AbstractPopup;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the platform's ListPopupImpl, whose constructors take a project and a ListPopupStep that
 * supplies the items and handles a choice, this stub takes the item list, an optional renderer and
 * title, and a callback that receives the chosen item.
 */
public class ListPopupImpl extends AbstractPopup implements ListPopup {
  private final List<?> myItems;
  private final JBList<Object> myList;
  private final Consumer<Object> myCallback;
  private boolean myCloseOnEnter = true;

  @SuppressWarnings("unchecked")
  public ListPopupImpl(List<?> items, @Nullable ListCellRenderer<?> renderer, @Nullable String title, Consumer<Object> callback) {
    super(new JPanel(new BorderLayout()));
    myItems = items;
    myCallback = callback;
    myList = new JBList<>(new ArrayList<Object>(items));
    if (!items.isEmpty()) myList.setSelectedIndex(0);
    if (renderer != null) myList.setCellRenderer((ListCellRenderer<Object>)renderer);
    if (title != null) myContent.add(new JLabel(title), BorderLayout.NORTH);
    myContent.add(myList, BorderLayout.CENTER);
    myList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        chooseSelected();
      }
    });
    myList.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) chooseSelected();
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancel();
      }
    });
  }

  public void setCloseOnEnter(boolean closeOnEnter) {
    myCloseOnEnter = closeOnEnter;
  }

  /** The selected items (the first item until another is selected). */
  public Object @NotNull [] getSelectedValues() {
    return myList.getSelectedValuesList().toArray();
  }

  private void chooseSelected() {
    Object value = myList.getSelectedValue();
    if (value == null) return;
    if (myCloseOnEnter) closed(true);
    myCallback.accept(value);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected boolean handleWithoutShowing() {
    Function<List<?>, Object> handler = JBPopupFactory.getTestChooserHandler();
    if (handler == null) return false;
    Object chosen = handler.apply(List.copyOf(myItems));
    if (chosen == null || !myItems.contains(chosen)) {
      closed(false);
    }
    else {
      closed(true);
      myCallback.accept(chosen);
    }
    return true;
  }
}
