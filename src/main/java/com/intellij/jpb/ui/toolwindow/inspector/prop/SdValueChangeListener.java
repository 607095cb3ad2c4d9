/*
 * A callback that receives a property's previous and new value.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

public interface SdValueChangeListener {
  void valueChanged(Object oldValue, Object newValue);
}
