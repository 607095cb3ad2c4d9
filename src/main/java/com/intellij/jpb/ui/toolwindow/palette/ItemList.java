/*
 * Palette list that draws each item as an icon plus caption inside a padded panel, using
 * tree-style selection colours and showing the item's tooltip. One renderer pair is created per
 * list and reused for every cell, and an optional caption function can replace each item's own
 * caption.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemList extends ListWithMargin<Item> {
  private final ItemCellRenderer itemCellRenderer;

  public ItemList() {
    itemCellRenderer = new ItemCellRenderer();
    setCellRenderer(itemCellRenderer);
  }

  /**
   * Writes straight into the nested text renderer; passing null restores the item's own caption.
   */
  public void setItemCaptionSupplier(@Nullable Function<Item, String> itemCaptionSupplier) {
    itemCellRenderer.myTextRenderer.itemCaptionSupplier = itemCaptionSupplier;
  }

  /**
   * Supplies 16 to the margin handling inherited from ListWithMargin.
   */
  @Override
  protected int getRightMarginWidth() {
    return 16;
  }

  private static class ItemCellRenderer implements ListCellRenderer<Item> {
    private final JPanel myPanel = new JPanel(new BorderLayout());
    private final TextCellRenderer myTextRenderer = new TextCellRenderer();

    private ItemCellRenderer() {
      myPanel.add(myTextRenderer, BorderLayout.CENTER);
    }

    @Override
    public @NotNull Component getListCellRendererComponent(@NotNull final JList<? extends Item> list,
                                                           @NotNull final Item item,
                                                           final int index,
                                                           final boolean selected,
                                                           final boolean hasFocus) {

      // The text renderer configures itself first, but only the surrounding panel is returned,
      // carrying the text renderer as its centre child.
      myTextRenderer.getListCellRendererComponent(list, item, index, selected, hasFocus);
      // A null background when the cell is unselected lets the panel take the background of its
      // parent.
      myPanel.setBackground(selected ? UIUtil.getTreeSelectionBackground(hasFocus) : null);
      myPanel.setForeground(UIUtil.getTreeForeground(selected, hasFocus));
      // The empty border adds no vertical padding and 3 scaled units on the left and on the right.
      myPanel.setBorder(JBUI.Borders.empty(0, 3));
      myPanel.setToolTipText(item.getTooltipText());
      return myPanel;
    }
  }

  private static class TextCellRenderer extends ColoredListCellRenderer<Item> {
    @Nullable
    private Function<Item, String> itemCaptionSupplier;

    @Override
    protected void customizeCellRenderer(final @NotNull JList<? extends Item> list,
                                         final @NotNull Item item,
                                         final int index,
                                         final boolean selected,
                                         final boolean hasFocus) {
      final Icon icon = item.getIcon();
      // Example: once a supplier is set, the item's own caption is ignored and the supplier's
      // result is appended instead.
      final String text = itemCaptionSupplier == null ? item.getCaption() : itemCaptionSupplier.apply(item);
      setBackground(selected ? UIUtil.getTreeSelectionBackground(hasFocus) : null);
      // mySelectionForeground is the inherited field the base renderer uses for selected text
      // colour, filled here from the tree palette.
      mySelectionForeground = UIUtil.getTreeForeground(selected, hasFocus);
      setIcon(icon);
      append(text);
    }
  }
}
