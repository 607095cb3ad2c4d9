// Stand-in for the IntelliJ Platform's IPopupChooserBuilder: builds a popup listing items; the chosen item goes to the callback.
package com.intellij.openapi.ui.popup;

import java.awt.Dimension;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

public interface IPopupChooserBuilder<T> {
  IPopupChooserBuilder<T> setRenderer(@SuppressWarnings("rawtypes") ListCellRenderer renderer);

  IPopupChooserBuilder<T> setSelectionMode(int selection);

  IPopupChooserBuilder<T> setItemChosenCallback(@NotNull Consumer<? super T> callback);

  IPopupChooserBuilder<T> setTitle(String title);

  IPopupChooserBuilder<T> setMinSize(Dimension dimension);

  IPopupChooserBuilder<T> setMovable(boolean movable);

  IPopupChooserBuilder<T> setResizable(boolean resizable);

  IPopupChooserBuilder<T> setRequestFocus(boolean requestFocus);

  IPopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer);

  IPopupChooserBuilder<T> setCloseOnEnter(boolean closeOnEnter);

  /** Window behaviour of the popup; the host's popups have none of it. */
  default IPopupChooserBuilder<T> setModalContext(boolean modalContext) {
    return this;
  }

  /**
   * Like the other default setters here, this ignores its argument and returns the builder
   * unchanged, while in the IntelliJ Platform it makes the popup close on a click outside it.
   */
  default IPopupChooserBuilder<T> setCancelOnClickOutside(boolean cancelOnClickOutside) {
    return this;
  }

  default IPopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled) {
    return this;
  }

  default IPopupChooserBuilder<T> setCancelOnWindowDeactivation(boolean cancel) {
    return this;
  }

  default IPopupChooserBuilder<T> setAdText(String adText) {
    return this;
  }

  @NotNull JBPopup createPopup();
}
