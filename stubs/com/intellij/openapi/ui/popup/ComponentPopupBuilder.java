// Stand-in for the IntelliJ Platform's ComponentPopupBuilder: builds a popup around a component.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.util.BooleanFunction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares only these setters, each returning the builder so calls can be chained, and
 * createPopup; the platform's ComponentPopupBuilder offers more settings than these.
 */
public interface ComponentPopupBuilder {
  ComponentPopupBuilder setTitle(@Nullable String title);

  ComponentPopupBuilder setProject(@Nullable Project project);

  ComponentPopupBuilder setModalContext(boolean modal);

  ComponentPopupBuilder setCancelOnClickOutside(boolean cancel);

  ComponentPopupBuilder setCancelKeyEnabled(boolean enabled);

  ComponentPopupBuilder setLocateWithinScreenBounds(boolean within);

  ComponentPopupBuilder setCancelOnOtherWindowOpen(boolean cancel);

  ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel);

  ComponentPopupBuilder setRequestFocus(boolean requestFocus);

  ComponentPopupBuilder setFocusable(boolean focusable);

  ComponentPopupBuilder setResizable(boolean resizable);

  ComponentPopupBuilder setMovable(boolean movable);

  ComponentPopupBuilder setAdText(@Nullable String text);

  ComponentPopupBuilder setMinSize(@Nullable Dimension minSize);

  ComponentPopupBuilder setShowBorder(boolean show);

  ComponentPopupBuilder addListener(@NotNull JBPopupListener listener);

  ComponentPopupBuilder setKeyEventHandler(@NotNull BooleanFunction<? super KeyEvent> handler);

  ComponentPopupBuilder setDimensionServiceKey(@Nullable Project project, @Nullable String key, boolean useForXYLocation);

  ComponentPopupBuilder setCancelCallback(@NotNull Computable<Boolean> shouldProceed);

  ComponentPopupBuilder setBorder(@Nullable Border border);

  ComponentPopupBuilder setBackground(@Nullable Color background);

  @NotNull JBPopup createPopup();
}
