/*
 * Rejects a non-empty name that the given checker reports as reserved; the base class lets empty
 * names pass.
 */
package com.intellij.jpa.jpb.model.ui.validation;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rejects a name that is a reserved word of the entity's language.
 */
public class ReservedKeywordValidator extends AbstractNotEmptyStringValidator {
  private final ReservedKeywordChecker myChecker;

  /**
   * The caller chooses the checker, for example through ReservedKeywordChecker.getInstance for the
   * entity's element.
   */
  public ReservedKeywordValidator(@NotNull String errorMessage, @Nullable JComponent component, @NotNull ReservedKeywordChecker checker) {
    super(errorMessage, component);
    myChecker = checker;
  }

  @Override
  protected boolean isValidNotEmptyValue(String value) {
    return !myChecker.isReservedKeyword(value);
  }
}
