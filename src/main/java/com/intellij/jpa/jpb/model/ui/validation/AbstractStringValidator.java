package com.intellij.jpa.jpb.model.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A validator of a text value; any other value is checked as its text.
 */
public abstract class AbstractStringValidator extends AbstractValueModelValidator<String> {
  public AbstractStringValidator(@NotNull String errorMessage, @Nullable JComponent component) {
    super(errorMessage, component);
  }

  @Override
  protected @NotNull Class<String> getType() {
    return String.class;
  }

  @Override
  public @Nullable ValidationInfo validate(@Nullable Object value) {
    return super.validate(value == null ? null : value.toString());
  }
}
