// Stand-in for the IntelliJ Platform's PopupState: remembers a component's popup, so a click just after it closed does not reopen it.
package com.intellij.ui.popup;

import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;

import org.jetbrains.annotations.NotNull;

public final class PopupState<P> {
  private static final long RECENT_MILLIS = 250;
  private long myHiddenAt;

  public static @NotNull PopupState<JBPopup> forPopup() {
    return new PopupState<>();
  }

  public void prepareToShow(@NotNull JBPopup popup) {
    popup.addListener(new JBPopupListener() {
      @Override
      public void onClosed(@NotNull LightweightWindowEvent event) {
        myHiddenAt = System.currentTimeMillis();
      }
    });
  }

  public boolean isRecentlyHidden() {
    return System.currentTimeMillis() - myHiddenAt < RECENT_MILLIS;
  }
}
