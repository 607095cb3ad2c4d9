/*
 * Turns an inspector item's cached value into combo cell text. A valid OptionsTableItem may paint
 * the cell itself or supply presentation text in place of toString. When the resulting text is
 * empty, the item's default value is shown in italics instead.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer;

import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.Font;

import org.jetbrains.annotations.NotNull;

public class JpaComboRenderer extends PropertyRenderer {
  @Override
  protected void customizeCellRenderer(@NotNull PTable table, @NotNull PTableItem pTableItem, boolean selected, boolean hasFocus, int row, int column) {
    if (pTableItem instanceof InspectorModelItem<?, ?> item) {
      Object value = item.getCachedValue();
      String valueStr;
      if (value == null) {
         valueStr = "";
      } else {
        valueStr= value.toString();
      }
      // Options handling applies only when the item's cached value is marked valid; otherwise the
      // raw toString text is kept.
      if (pTableItem instanceof OptionsTableItem optionsItem && pTableItem.getCachedValid()) {
        if (optionsItem.isCustomizeProcessTableRender()) {
          optionsItem.customizeCellRenderer(this, valueStr);
          // The options item has appended its own content, so returning skips the default-value
          // fallback below.
          return;
        } else {
          String presentation = optionsItem.calculatePresentationText(value);
          // A null presentation keeps the toString text.
          if (presentation != null) {
            valueStr = presentation;
          }
        }
      }
      SimpleTextAttributes textAttributes;
      Object defaultValue = item.getDefaultValue();
      // Both null and an empty toString count as empty here; with no default, the empty string is
      // appended in regular style.
      if (StringUtil.isEmpty(valueStr) && defaultValue != null) {
        valueStr = defaultValue.toString();
        // A selected, focused cell uses the renderer's current foreground instead of gray.
        textAttributes = selected && hasFocus ? new SimpleTextAttributes(Font.ITALIC, getForeground()) : SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES;
      } else {
        textAttributes = SimpleTextAttributes.REGULAR_ATTRIBUTES;
      }
      append(valueStr, textAttributes);
    }
  }
}
