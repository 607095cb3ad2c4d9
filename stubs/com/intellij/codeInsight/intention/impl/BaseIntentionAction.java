// Stand-in for the IntelliJ Platform's BaseIntentionAction: an intention whose text is set by the subclass.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;

import org.jetbrains.annotations.NotNull;

public abstract class BaseIntentionAction implements IntentionAction {
  private String text = "";

  @Override
  public @NotNull String getText() {
    return text;
  }

  protected void setText(@NotNull String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return getText();
  }
}
