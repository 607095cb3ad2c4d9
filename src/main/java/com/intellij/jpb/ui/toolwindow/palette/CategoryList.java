/*
 * Renders a single-selection list of categories, showing a category's name plus its match count in
 * parentheses when the model is a CategoryListModel that has a count for that row.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.ui.components.JBList;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The palette's list of categories; a row shows the category's name and, while searching, its number
 * of matches.
 */
public class CategoryList extends JBList<Category> {
  public CategoryList() {
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String text = value instanceof Category category ? category.getName() : String.valueOf(value);
        if (list.getModel() instanceof CategoryListModel model && model.getMatchCount(index) != null) {
          text += " (" + model.getMatchCount(index) + ")";
        }
        // The composed string is passed as the value, so the default renderer draws it as plain
        // text.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
  }
}
