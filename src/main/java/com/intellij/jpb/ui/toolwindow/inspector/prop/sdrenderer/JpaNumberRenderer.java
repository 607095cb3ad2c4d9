/*
 * Shows a numeric inspector value as text, in italics when it equals the item's default and in
 * regular style otherwise.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer;

import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.Font;

import org.jetbrains.annotations.NotNull;

public class JpaNumberRenderer extends PropertyRenderer {
  @Override
  protected void customizeCellRenderer(@NotNull PTable table, @NotNull PTableItem item, boolean selected, boolean hasFocus, int row, int column) {
    // Non-inspector items and null values return before append, so the cell gets no text.
    if (!(item instanceof InspectorModelItem<?,?>) || item.getCachedValue() == null) return;
    Object value = item.getCachedValue();
    Object defaultValue = ((InspectorModelItem<?,?>) item).getDefaultValue();
    String valueStr = value.toString();
    SimpleTextAttributes attributes;
    // equals is type-sensitive: a cached Long 5 against an Integer 5 default is not equal, so it
    // shows in regular style.
    if (value.equals(defaultValue)) {
      // Selected and focused cells keep the current foreground; other cells use gray italic.
      attributes = selected && hasFocus ? new SimpleTextAttributes(Font.ITALIC, getForeground()) : SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES;
    } else {
      attributes = SimpleTextAttributes.REGULAR_ATTRIBUTES;
    }

    append(valueStr, attributes);
  }
}
