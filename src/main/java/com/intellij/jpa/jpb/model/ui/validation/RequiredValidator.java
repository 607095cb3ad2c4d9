/*
 * Reports its message on the component when a value is missing, and returns null otherwise.
 */
package com.intellij.jpa.jpb.model.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Requires a value: null and blank text are rejected.
 */
public class RequiredValidator implements ValueModelValidator {
  private final String myErrorMessage;
  private final JComponent myComponent;

  public RequiredValidator(@NotNull String errorMessage, @Nullable JComponent component) {
    myErrorMessage = errorMessage;
    myComponent = component;
  }

  @Override
  public @Nullable ValidationInfo validate(@Nullable Object value) {
    // Only text is tested for blankness: "  " counts as missing, but any non-null value that is
    // not a String passes, even an empty collection.
    boolean missing = value == null || value instanceof String text && text.isBlank();
    return missing ? new ValidationInfo(myErrorMessage, myComponent) : null;
  }
}
