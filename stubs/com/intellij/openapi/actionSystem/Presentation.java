// Stand-in for the IntelliJ Platform's Presentation: how an action shows in a menu or toolbar.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public final class Presentation implements Cloneable {
  private java.util.function.Supplier<String> text = () -> null;
  private String description;
  private Icon icon;
  private boolean enabled = true;
  private boolean visible = true;
  private boolean hideGroupIfEmpty;

  public String getText() {
    return text.get();
  }

  /**
   * None of these setters notify anyone, unlike the platform Presentation, which fires property
   * changes to listeners such as toolbar buttons.
   */
  public void setText(String text) {
    this.text = () -> text;
  }

  /** The text is read from the supplier each time the presentation is drawn. */
  public void setText(java.util.function.Supplier<String> text) {
    this.text = text;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isEnabledAndVisible() {
    return enabled && visible;
  }

  public void setEnabledAndVisible(boolean enabledAndVisible) {
    enabled = enabledAndVisible;
    visible = enabledAndVisible;
  }

  public boolean isHideGroupIfEmpty() {
    return hideGroupIfEmpty;
  }

  public void setHideGroupIfEmpty(boolean hideGroupIfEmpty) {
    this.hideGroupIfEmpty = hideGroupIfEmpty;
  }

  @Override
  public Presentation clone() {
    try {
      return (Presentation)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
