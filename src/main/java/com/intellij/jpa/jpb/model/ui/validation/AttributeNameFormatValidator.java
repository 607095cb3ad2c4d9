package com.intellij.jpa.jpb.model.ui.validation;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An attribute name must be a Java identifier in camelCase: it starts with a lower-case letter.
 */
public class AttributeNameFormatValidator extends AbstractNotEmptyStringValidator {
  public AttributeNameFormatValidator(@NotNull String errorMessage, @Nullable JComponent component) {
    super(errorMessage, component);
  }

  @Override
  protected boolean isValidNotEmptyValue(String value) {
    if (!Character.isLowerCase(value.charAt(0)) || !Character.isJavaIdentifierStart(value.charAt(0))) return false;
    for (int i = 1; i < value.length(); i++) {
      if (!Character.isJavaIdentifierPart(value.charAt(i))) return false;
    }
    return true;
  }
}
