package com.intellij.jpa.jpb.model.ui.validation;

import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text validator that lets an empty value pass (whether one is required is another validator's
 * business) and checks any other value with {@link #isValidNotEmptyValue}.
 */
public abstract class AbstractNotEmptyStringValidator extends AbstractStringValidator {
  public AbstractNotEmptyStringValidator(@NotNull String errorMessage, @Nullable JComponent component) {
    super(errorMessage, component);
  }

  @Override
  protected final boolean isValidValue(@Nullable String value) {
    return StringUtil.isEmpty(value) || isValidNotEmptyValue(value);
  }

  protected abstract boolean isValidNotEmptyValue(String value);
}
