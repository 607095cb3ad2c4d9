package com.intellij.jpa.jpb.model.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A validator of values of one type: the message is reported on the component when
 * {@link #isValidValue} rejects the value. Values of another type are not this validator's concern
 * and pass.
 */
public abstract class AbstractValueModelValidator<T> implements ValueModelValidator {
  private final String myErrorMessage;
  private final JComponent myComponent;

  protected AbstractValueModelValidator(@NotNull String errorMessage, @Nullable JComponent component) {
    myErrorMessage = errorMessage;
    myComponent = component;
  }

  protected abstract @NotNull Class<T> getType();

  protected abstract boolean isValidValue(@Nullable T value);

  @Override
  public @Nullable ValidationInfo validate(@Nullable Object value) {
    if (value != null && !getType().isInstance(value)) return null;
    return isValidValue(getType().cast(value)) ? null : new ValidationInfo(myErrorMessage, myComponent);
  }
}
