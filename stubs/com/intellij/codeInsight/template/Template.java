// Stand-in for the IntelliJ Platform's Template: a live template built of text segments and variables.
// The host has no interactive template editing: starting it inserts each variable's initial text.
package com.intellij.codeInsight.template;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Template {
  private final String key;
  private final String group;
  private final List<Object> segments = new ArrayList<>();
  private boolean toIndent;
  private boolean toReformat;
  private boolean toShortenLongNames;

  public Template(@NotNull String key, @NotNull String group) {
    this.key = key;
    this.group = group;
  }

  public @NotNull String getKey() {
    return key;
  }

  public @NotNull String getGroupName() {
    return group;
  }

  public void addTextSegment(@NotNull String text) {
    segments.add(text);
  }

  public void addVariable(@NotNull Expression expression, boolean isAlwaysStopAt) {
    segments.add(expression);
  }

  /** The text the template inserts, each variable at its initial value. */
  public @NotNull String getTemplateText() {
    StringBuilder text = new StringBuilder();
    for (Object segment : segments) text.append(segment instanceof Expression expression ? expression.calculateText() : segment);
    return text.toString();
  }

  public boolean isToIndent() {
    return toIndent;
  }

  public void setToIndent(boolean toIndent) {
    this.toIndent = toIndent;
  }

  public boolean isToReformat() {
    return toReformat;
  }

  public void setToReformat(boolean toReformat) {
    this.toReformat = toReformat;
  }

  public boolean isToShortenLongNames() {
    return toShortenLongNames;
  }

  public void setToShortenLongNames(boolean toShortenLongNames) {
    this.toShortenLongNames = toShortenLongNames;
  }
}
