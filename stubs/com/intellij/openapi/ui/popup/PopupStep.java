// Stand-in for the IntelliJ Platform's PopupStep: one step of a popup; choosing a value may open a next step.
package com.intellij.openapi.ui.popup;

import org.jetbrains.annotations.Nullable;

public interface PopupStep<T> {
  /** Returned from onChosen when the popup closes after the choice. */
  PopupStep<?> FINAL_CHOICE = null;

  @Nullable String getTitle();

  @Nullable PopupStep<?> onChosen(T selectedValue, boolean finalChoice);
}
