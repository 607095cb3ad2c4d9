/*
 * Text-field editor that turns entered text into the number type fixed at construction. On commit
 * it validates the text, parses it into myValue, falls back to the item's default value for blank
 * input and marks the edit committed.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.ui.components.JBTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor for numeric values, supports Integer, Long, Float, Double types
 */
public class JpaNumberEditor extends TextFieldEditor<JBTextField> {

  /**
   * Property type
   */
  private final NumberType propertyType;

  /**
   * @param propertyType Integer, Long, Float, Double type
   */
  public JpaNumberEditor(@NotNull NumberType propertyType) {
    super();
    this.propertyType = propertyType;
  }

  @Override
  protected JBTextField createEditorComponent() {
    return new JBTextField();
  }


  @Override
  protected boolean commitValue(@Nullable Object newValue) {
    // Invalid input returns false and leaves both myValue and isCommitted unchanged.
    if (validate(newValue)) {
      String stringValue = newValue != null ? newValue.toString() : null;
      if (StringUtils.isNotBlank(stringValue)) {
        try {
          // The same text gives different types: "12" becomes 12L under LONG and 12.0 under
          // DOUBLE.
          switch (propertyType) {
            case INTEGER -> myValue = Integer.parseInt(stringValue);
            case LONG -> myValue = Long.parseLong(stringValue);
            case FLOAT -> myValue = Float.parseFloat(stringValue);
            case DOUBLE -> myValue = Double.parseDouble(stringValue);
            // Reached only for a constant outside the four cases, and returns false without
            // marking the edit committed.
            default -> {
              return false;
            }
          }
        } catch (NumberFormatException ignored) {
          // already validated
        }
      } else {
        // Blank input such as "  " resets the property to its default value.
        myValue = myPropertyItem.getDefaultValue();
      }
      isCommitted = true;
      return true;
    }

    return false;
  }

  /**
   * Supported property types for editor
   */
  public enum NumberType {
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE
  }
}
