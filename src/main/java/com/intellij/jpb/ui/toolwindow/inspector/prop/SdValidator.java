/*
 * A check on a proposed property value: returns an error message, or null when the value is
 * acceptable.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

import org.jetbrains.annotations.Nullable;

public interface SdValidator {
  String validatePropertyValue(@Nullable Object value);
}
