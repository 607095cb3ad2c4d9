/*
 * Draws an object-valued property as link-styled edit text instead of its value, using the item's
 * own caption when it has one.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer;

import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.Font;

import org.jetbrains.annotations.NotNull;

public class JpaObjectPropertyRenderer extends PropertyRenderer {
  @Override
  protected void customizeCellRenderer(@NotNull PTable table, @NotNull PTableItem item, boolean selected, boolean hasFocus, int row, int column) {
    if (!(item instanceof SdObjectModelItem)) return;
    SimpleTextAttributes simpleTextAttributes;
    // When the cell is selected and focused, plain text in the renderer's foreground replaces the
    // link style.
    if (selected && hasFocus) {
      simpleTextAttributes = new SimpleTextAttributes(Font.PLAIN, getForeground());
    } else {
      simpleTextAttributes = SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES;
    }
    String caption = ((SdObjectModelItem) item).getEditBtnCaption();
    // Only null falls back to the lowercase edit label from the bundle; an empty caption is kept
    // and appends an empty string.
    if (caption == null) {
      caption = JpaBuddyBundle.message("action.edit.lowercase");
    }
    append(caption, simpleTextAttributes);
  }
}
