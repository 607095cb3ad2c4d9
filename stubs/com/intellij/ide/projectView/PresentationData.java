// Stand-in for the IntelliJ Platform's PresentationData: how a tree node shows: text, icon, location text, tooltip and text attributes.
package com.intellij.ide.projectView;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * The platform's PresentationData also holds colored text fragments, a background color and other
 * settings; this stub keeps only these five values.
 */
public class PresentationData {
  private String presentableText;
  private String locationString;
  private String tooltip;
  private Icon icon;
  private TextAttributesKey attributesKey;

  public @Nullable String getPresentableText() {
    return presentableText;
  }

  public void setPresentableText(@Nullable String presentableText) {
    this.presentableText = presentableText;
  }

  public @Nullable String getLocationString() {
    return locationString;
  }

  public void setLocationString(@Nullable String locationString) {
    this.locationString = locationString;
  }

  public @Nullable String getTooltip() {
    return tooltip;
  }

  public void setTooltip(@Nullable String tooltip) {
    this.tooltip = tooltip;
  }

  public @Nullable Icon getIcon(boolean open) {
    return icon;
  }

  public @Nullable Icon getIcon() {
    return icon;
  }

  public void setIcon(@Nullable Icon icon) {
    this.icon = icon;
  }

  public @Nullable TextAttributesKey getTextAttributesKey() {
    return attributesKey;
  }

  public void setAttributesKey(@Nullable TextAttributesKey attributesKey) {
    this.attributesKey = attributesKey;
  }

  /** Takes what the other presentation sets. */
  public void applyFrom(PresentationData other) {
    if (other.presentableText != null) presentableText = other.presentableText;
    if (other.locationString != null) locationString = other.locationString;
    if (other.tooltip != null) tooltip = other.tooltip;
    if (other.icon != null) icon = other.icon;
    if (other.attributesKey != null) attributesKey = other.attributesKey;
  }

  @Override
  public String toString() {
    return presentableText + (locationString == null ? "" : locationString);
  }
}
