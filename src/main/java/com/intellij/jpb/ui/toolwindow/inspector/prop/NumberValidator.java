/*
 * Checks text by running a caller-supplied parser and turning a NumberFormatException into a
 * localized message; for example, with a parser calling Integer.parseInt, the input "12a" yields
 * the message.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

import com.intellij.jpb.msg.JpaBuddyBundle;

import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class NumberValidator implements SdValidator {
  private static final String NUMBER_VALIDATION_MESSAGE = JpaBuddyBundle.message("TabularPropertiesEditor.validation.number");
  private Consumer<String> parser;

  public NumberValidator(Consumer<String> parser) {
    this.parser = parser;
  }

  @Override
  public String validatePropertyValue(@Nullable Object value) {
    // Null and blank input count as valid. Only NumberFormatException is caught, so any other
    // exception from the parser reaches the caller.
    String stringValue = value != null ? value.toString() : null;
    if (StringUtils.isNotBlank(stringValue)) {
      try {
        parser.accept(stringValue);
      } catch (NumberFormatException e) {
        return NUMBER_VALIDATION_MESSAGE;
      }
    }
    return null;
  }
}
