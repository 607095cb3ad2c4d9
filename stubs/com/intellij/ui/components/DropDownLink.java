// Stand-in for the IntelliJ Platform's DropDownLink: a link that opens a popup below itself; the
// list form offers items and shows the chosen one as its text.
package com.intellij.ui.components;

import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.popup.PopupState;

import java.awt.Point;
import java.util.List;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;

public class DropDownLink<T> extends ActionLink {
  protected final PopupState<JBPopup> popupState = PopupState.forPopup();
  private T mySelectedItem;

  public DropDownLink(T item, @NotNull Function1<? super DropDownLink<T>, ? extends JBPopup> popupBuilder) {
    super(String.valueOf(item));
    mySelectedItem = item;
    addActionListener(e -> {
      if (popupState.isRecentlyHidden()) return;
      JBPopup popup = popupBuilder.invoke(this);
      popupState.prepareToShow(popup);
      popup.showUnderneathOf(this);
    });
  }

  public DropDownLink(T item, @NotNull List<? extends T> items, @NotNull Consumer<? super T> itemChosenAction) {
    this(item, link -> JBPopupFactory.getInstance().<T>createPopupChooserBuilder(items)
      .setItemChosenCallback(chosen -> {
        link.mySelectedItem = chosen;
        link.setText(String.valueOf(chosen));
        itemChosenAction.accept(chosen);
      })
      .createPopup());
  }

  public T getSelectedItem() {
    return mySelectedItem;
  }

  public void setSelectedItem(T item) {
    mySelectedItem = item;
    setText(String.valueOf(item));
  }

  /** Where the popup opens: under the link. */
  protected @NotNull Point popupPoint() {
    return new Point(0, getHeight());
  }

  public @NotNull PopupState<JBPopup> getPopupState() {
    return popupState;
  }
}
