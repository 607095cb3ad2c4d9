// Stand-in for the IntelliJ Platform's ComponentValidator: shows a validation problem on a component
// (a red border and the message as tooltip); one validator per component.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.awt.Color;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComponentValidator {
  private static final String KEY = "ComponentValidator";
  private final Disposable myParentDisposable;
  private @Nullable JComponent myComponent;
  private @Nullable Border myOriginalBorder;
  private @Nullable String myOriginalTooltip;
  private @Nullable ValidationInfo myInfo;

  public ComponentValidator(@NotNull Disposable parentDisposable) {
    myParentDisposable = parentDisposable;
  }

  public static @NotNull Optional<ComponentValidator> getInstance(@Nullable JComponent component) {
    return component == null ? Optional.empty() : Optional.ofNullable((ComponentValidator)component.getClientProperty(KEY));
  }

  public @NotNull ComponentValidator installOn(@NotNull JComponent component) {
    myComponent = component;
    myOriginalBorder = component.getBorder();
    myOriginalTooltip = component.getToolTipText();
    component.putClientProperty(KEY, this);
    Disposer.register(myParentDisposable, () -> {
      updateInfo(null);
      component.putClientProperty(KEY, null);
    });
    return this;
  }

  public @Nullable ValidationInfo getValidationInfo() {
    return myInfo;
  }

  /** Shows the problem on the component, or clears it with null. */
  public void updateInfo(@Nullable ValidationInfo info) {
    myInfo = info;
    if (myComponent == null) return;
    if (info == null) {
      myComponent.setBorder(myOriginalBorder);
      myComponent.setToolTipText(myOriginalTooltip);
    }
    else {
      myComponent.setBorder(BorderFactory.createLineBorder(Color.RED));
      // A plain red line border and the message as tooltip, where the platform marks the component
      // with an error outline and shows the message in a popup.
      myComponent.setToolTipText(info.message);
    }
  }
}
