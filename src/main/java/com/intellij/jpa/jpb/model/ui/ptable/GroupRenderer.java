package com.intellij.jpa.jpb.model.ui.ptable;

import com.intellij.icons.AllIcons;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.JBUI;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders the name column: the name indented by nesting depth, with an arrow before each group
 * (down while expanded) and groups in bold.
 */
public class GroupRenderer extends PTableCellRenderer implements PNameRenderer {
  @Override
  protected void customizeCellRenderer(@NotNull PTable table, @NotNull PTableItem<?> item, boolean selected, boolean hasFocus,
                                       int row, int column) {
    setIcon(item, selected, hasFocus);
    String name = item.getParent() != null ? item.getParent().getChildLabel(item) : item.getName();
    append(name, item instanceof PTableGroupItem ? SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES : SimpleTextAttributes.REGULAR_ATTRIBUTES);
    setToolTipText(item.getTooltipText());
  }

  /** Sets the row's icon and indents it by the row's depth. */
  protected void setIcon(@NotNull PTableItem<?> item, boolean selected, boolean hasFocus) {
    Icon icon = getIconForTableItem(item, selected, hasFocus);
    int indent = PTableRenderUtils.getDepth(item) * PTableRenderUtils.INDENT
                 + (icon == null ? PTableRenderUtils.ICON_WIDTH + PTableRenderUtils.ICON_GAP : 0);
    setIpad(JBUI.insetsLeft(indent));
    setIcon(icon);
    setIconTextGap(PTableRenderUtils.ICON_GAP);
  }

  /** The expand arrow of a group; other rows have no icon. */
  protected @Nullable Icon getIconForTableItem(@NotNull PTableItem<?> item, boolean selected, boolean hasFocus) {
    if (item instanceof PTableGroupItem group && !group.getChildren().isEmpty()) {
      return group.isExpanded() ? AllIcons.General.ArrowDown : AllIcons.General.ArrowRight;
    }
    return null;
  }
}
