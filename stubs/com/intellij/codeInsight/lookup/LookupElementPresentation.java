// Stand-in for the IntelliJ Platform's LookupElementPresentation: how an item of the completion list is
// shown: text, icon, tail and type texts.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a single tail text rather than the IntelliJ Platform's list of tail fragments, so
 * appendTailText, strikeout, type icon and colour settings are missing.
 */
public class LookupElementPresentation {
  private String itemText;
  private Icon icon;
  private String tailText;
  private boolean tailGrayed;
  private String typeText;
  private boolean itemTextItalic;
  private boolean itemTextBold;

  public @Nullable String getItemText() {
    return itemText;
  }

  public void setItemText(@Nullable String text) {
    itemText = text;
  }

  public @Nullable Icon getIcon() {
    return icon;
  }

  public void setIcon(@Nullable Icon icon) {
    this.icon = icon;
  }

  public @Nullable String getTailText() {
    return tailText;
  }

  public void setTailText(@Nullable String text) {
    setTailText(text, false);
  }

  public void setTailText(@Nullable String text, boolean grayed) {
    tailText = text;
    tailGrayed = grayed;
  }

  public boolean isTailGrayed() {
    return tailGrayed;
  }

  public @Nullable String getTypeText() {
    return typeText;
  }

  public void setTypeText(@Nullable String text) {
    typeText = text;
  }

  public boolean isItemTextItalic() {
    return itemTextItalic;
  }

  public void setItemTextItalic(boolean italic) {
    itemTextItalic = italic;
  }

  public boolean isItemTextBold() {
    return itemTextBold;
  }

  public void setItemTextBold(boolean bold) {
    itemTextBold = bold;
  }

  @Override
  public String toString() {
    return (itemText == null ? "" : itemText) + (tailText == null ? "" : tailText) + (typeText == null ? "" : " : " + typeText);
  }
}
