// Stand-in for the IntelliJ Platform's SearchTextField: a search field (the history is not kept here).
package com.intellij.ui;

import com.intellij.ui.components.JBTextField;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchTextField extends JPanel {
  private final JBTextField myTextField = new JBTextField();

  public SearchTextField() {
    this(true, null);
  }

  /**
   * Both history arguments are ignored in this stub, while the platform field keeps a search
   * history under the property name.
   */
  public SearchTextField(boolean historyEnabled, @Nullable String historyPropertyName) {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
  }

  public @NotNull JBTextField getTextEditor() {
    return myTextField;
  }

  public void addDocumentListener(@NotNull DocumentListener listener) {
    myTextField.getDocument().addDocumentListener(listener);
  }

  public @NotNull String getText() {
    return myTextField.getText();
  }

  public void setText(@Nullable String text) {
    myTextField.setText(text);
  }
}
