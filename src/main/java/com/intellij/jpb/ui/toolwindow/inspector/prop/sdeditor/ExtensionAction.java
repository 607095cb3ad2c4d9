/*
 * Describes a clickable icon for an extendable text field: a normal icon, a hover icon, a tooltip,
 * and an action that subclasses supply. createExtension wraps one instance as an
 * ExtendableTextComponent.Extension that forwards each query to it.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.components.fields.ExtendableTextComponent;

import java.awt.event.InputEvent;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class ExtensionAction {
  private final Icon defaultIcon;
  private final Icon hoveredIcon;
  private final @NlsContexts.Tooltip String description;

  public ExtensionAction(Icon defaultIcon, Icon hoveredIcon, @NlsContexts.Tooltip String description) {
    this.defaultIcon = defaultIcon;
    this.hoveredIcon = hoveredIcon;
    this.description = description;
  }

  public abstract Runnable getAction();

  public Icon getDefaultIcon() {
    return defaultIcon;
  }

  public Icon getHoveredIcon() {
    return hoveredIcon;
  }

  @NlsContexts.Tooltip
  public String getDescription() {
    return description;
  }

  /**
   * The returned extension calls the getters on every request instead of copying their results, so
   * subclass overrides of the getters take effect, and a fresh Runnable from getAction is used on
   * each click.
   */
  public static ExtendableTextComponent.Extension createExtension(ExtensionAction extensionAction) {
    return new ExtendableTextComponent.Extension() {
      @Override
      public Icon getIcon(boolean hovered) {
        return hovered ? extensionAction.getHoveredIcon() : extensionAction.getDefaultIcon();
      }

      @Override
      public String getTooltip() {
        return extensionAction.getDescription();
      }

      @Override
      public Runnable getActionOnClick(@NotNull InputEvent inputEvent) {
        return extensionAction.getAction();
      }
    };
  }
}
