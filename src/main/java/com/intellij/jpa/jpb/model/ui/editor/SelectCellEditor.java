package com.intellij.jpa.jpb.model.ui.editor;

import com.intellij.openapi.ui.ComboBox;

import java.util.List;

import javax.swing.DefaultCellEditor;

import org.jetbrains.annotations.NotNull;

/**
 * Edits a table cell by choosing one of the given values.
 */
public class SelectCellEditor extends DefaultCellEditor {
  public SelectCellEditor(@NotNull List<String> items) {
    super(new ComboBox<>(items.toArray(String[]::new)));
  }
}
