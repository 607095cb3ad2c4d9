/*
 * Renders a property table cell. Column 0 shows the item's name with the item's own tooltip text.
 * Every other column shows the resolved value, abbreviated to fit the table, with the full text as
 * its tooltip. An empty value is replaced by the item's input prompt in italics, or by nothing
 * when the item offers no prompt.
 */
package com.intellij.jpb.ui.ptable;

import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupItem;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpa.jpb.model.ui.ptable.PTableRenderUtils;
import com.intellij.jpb.ui.toolwindow.inspector.prop.HasInputPromptTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.PropertyRenderer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.SimpleTextAttributes;

import org.jetbrains.annotations.NotNull;

public class DefaultRenderer extends PropertyRenderer {
  protected void customizeCellRenderer(@NotNull PTable table,
                                       @NotNull PTableItem value,
                                       boolean selected,
                                       boolean hasFocus,
                                       int row,
                                       int col) {
    // Any column other than 0 is treated as a value column.
    if (col == 0) appendName(value);
    else appendValue(table, value, selected, hasFocus);
  }

  public void appendValue(@NotNull PTable table, @NotNull PTableItem propertyItem, boolean selected, boolean hasFocus) {
    // Group items never show a value, so they always take the empty branch below;
    // StringUtil.isEmpty also counts a null value as empty.
    var value = propertyItem instanceof PTableGroupItem ? "" : propertyItem.getCachedResolvedValue();
    if (StringUtil.isEmpty(value)) {
      // On a selected, focused row the prompt is drawn in the renderer's current foreground
      // instead of gray.
      SimpleTextAttributes emptyTextAttributes = selected && hasFocus
        ? new SimpleTextAttributes(SimpleTextAttributes.STYLE_ITALIC, getForeground())
        : SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES;
      var promptValue = propertyItem instanceof HasInputPromptTableItem promptItem
        ? StringUtil.notNullize(promptItem.getInputPrompt())
        : "";
      append(PTableRenderUtils.getAbbreviatedText(table, 1, promptValue, propertyItem), emptyTextAttributes);
    }
    else {
      append(PTableRenderUtils.getAbbreviatedText(table, 1, value, propertyItem), SimpleTextAttributes.REGULAR_ATTRIBUTES);
      // The tooltip carries the full value because the cell text may be abbreviated; the empty
      // branch sets no tooltip.
      setToolTipText(value);
    }
  }

  private void appendName(@NotNull PTableItem propertyItem) {
    append(propertyItem.getName());
    setToolTipText(propertyItem.getTooltipText());
  }
}
