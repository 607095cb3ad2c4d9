package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.ui.components.JBTextField;

/**
 * Default editor for properties which cannot be edited by specific editors.
 */
public class JpaDefaultEditor extends TextFieldEditor<JBTextField> {

  /**
   * A plain single-line text field with no input restrictions.
   */
  @Override
  protected JBTextField createEditorComponent() {
    return new JBTextField();
  }
}
