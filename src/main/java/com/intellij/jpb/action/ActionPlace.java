/*
 * Maps the string places that actions are invoked from onto a fixed set of enum values, with
 * UNKNOWN as the fallback for anything unmatched.
 */
package com.intellij.jpb.action;

import com.intellij.openapi.util.text.StringUtil;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Simplification of running actions places
 */
public enum ActionPlace {
  MAIN_MENU("MainMenu"),
  PROJECT_TREE("ProjectViewPopup"),
  EDITOR_POPUP("EditorPopup"),
  EDITOR_TAB_POPUP("EditorTabPopup"),
  ACTION_SEARCH("GoToAction"),
  INTERACTIVE_DB_CHECKER("InteractiveDbChecker"),
  WEIGHING_POPUP("popup@WeighingNewGroup"),
  /**
   * The empty place on UNKNOWN never matches in fromString, because empty input returns before the
   * search; UNKNOWN is reached only as the fallback.
   */
  UNKNOWN("");

  private String place;

  ActionPlace(String place) {
    this.place = place;
  }

  public String getPlace() {
    return place;
  }

  public static @NotNull ActionPlace fromString(@Nullable String place) {
    if (StringUtil.isEmpty(place)) {
      return UNKNOWN;
    }
    // The first constant whose place matches ignoring case wins, so "editorpopup" yields
    // EDITOR_POPUP, while an unlisted place such as "Toolbar" falls back to UNKNOWN instead of
    // null.
    return StreamEx.of(values()).findFirst(it -> StringUtil.equalsIgnoreCase(it.getPlace(), place)).orElse(UNKNOWN);
  }

}
