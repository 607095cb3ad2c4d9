package com.intellij.jpa.jpb.model.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A Swing document listener told of every change the same way, so it can be a lambda.
 */
@FunctionalInterface
public interface DocumentAdapter extends DocumentListener {
  void textChanged(DocumentEvent e);

  @Override
  default void insertUpdate(DocumentEvent e) {
    textChanged(e);
  }

  @Override
  default void removeUpdate(DocumentEvent e) {
    textChanged(e);
  }

  @Override
  default void changedUpdate(DocumentEvent e) {
    textChanged(e);
  }
}
