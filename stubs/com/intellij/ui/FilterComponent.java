// Stand-in for the IntelliJ Platform's FilterComponent: a search field that runs filter() on every
// change (the history is not kept here).
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FilterComponent extends JPanel {
  private final SearchTextField myFilter = new SearchTextField();

  /**
   * This stub ignores propertyName and historySize; the platform's FilterComponent uses them to
   * keep a stored search history.
   */
  public FilterComponent(@Nullable String propertyName, int historySize) {
    super(new BorderLayout());
    add(myFilter, BorderLayout.CENTER);
    myFilter.addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        filter();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        filter();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        filter();
      }
    });
  }

  public @NotNull String getFilter() {
    return myFilter.getText();
  }

  public void setFilter(@Nullable String filter) {
    myFilter.setText(filter);
  }

  public abstract void filter();
}
