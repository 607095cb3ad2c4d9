package com.intellij.jpa.jpb.model.ui.propertyform;

import javax.swing.JComponent;

/**
 * The component a form field factory made for one property (its component may be null when the
 * factory knows no field for the property).
 */
public final class JComponentWrapper<J extends JComponent> {
  private final J component;

  private JComponentWrapper(J component) {
    this.component = component;
  }

  public static <J extends JComponent> JComponentWrapper<J> of(J component) {
    return new JComponentWrapper<>(component);
  }

  public J getComponent() {
    return component;
  }
}
