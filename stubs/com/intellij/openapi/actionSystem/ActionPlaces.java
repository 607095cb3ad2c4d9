// Stand-in for the IntelliJ Platform's ActionPlaces: the names of the places actions are shown from.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class ActionPlaces {
  public static final String POPUP = "popup";
  public static final String TOOLWINDOW_POPUP = "ToolwindowPopup";
  public static final String TOOLBAR = "toolbar";
  public static final String UNKNOWN = "unknown";

  private ActionPlaces() {
  }

  public static @NotNull String getPopupPlace(@NotNull String place) {
    return "popup@" + place;
  }

  public static @NotNull String getActionGroupPopupPlace(@NotNull String actionId) {
    return "popup@" + actionId;
  }

  public static boolean isPopupPlace(@NotNull String place) {
    return place.equals(POPUP) || place.startsWith("popup@") || place.endsWith("Popup");
  }
}
