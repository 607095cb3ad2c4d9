package com.intellij.jpa.jpb.model.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Checks a form value; returns the problem, or null when the value is fine.
 */
@FunctionalInterface
public interface ValueModelValidator {
  @Nullable ValidationInfo validate(@Nullable Object value);
}
