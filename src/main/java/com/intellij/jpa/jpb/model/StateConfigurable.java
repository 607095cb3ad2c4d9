package com.intellij.jpa.jpb.model;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A settings page over a state object: the form is filled from the state on reset and written
 * back on apply, after {@link #validate()}. The page counts as modified once a field it listens to
 * changes ({@link #modifyListener} for buttons, {@link #documentListener} for text) or the
 * subclass says so.
 */
public abstract class StateConfigurable<S> implements Configurable {
  private boolean modified;

  /** Marks the page modified; for buttons and check boxes. */
  protected final ActionListener modifyListener = e -> modified = true;

  /** Marks the page modified; for text fields. */
  protected final DocumentListener documentListener = new DocumentListener() {
    @Override
    public void insertUpdate(DocumentEvent e) {
      modified = true;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      modified = true;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
      modified = true;
    }
  };

  public abstract S getState();

  public abstract void saveToState(S state);

  public abstract void loadFromState(S state);

  /** Refuses values that cannot be applied. */
  public void validate() throws ConfigurationException {
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  @Override
  public void apply() throws ConfigurationException {
    validate();
    saveToState(getState());
    modified = false;
  }

  @Override
  public void reset() {
    loadFromState(getState());
    modified = false;
  }
}
