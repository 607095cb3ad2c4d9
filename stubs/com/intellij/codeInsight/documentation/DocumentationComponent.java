// Stand-in for the IntelliJ Platform's DocumentationComponent: a panel that shows a documentation text
// (HTML), used inside a popup.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.psi.PsiElement;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only HTML pane in a scroll panel; unlike the IntelliJ Platform class, setText ignores the
 * element and provider, and clearHistory does nothing.
 */
public class DocumentationComponent extends JPanel implements Disposable {
  private final DocumentationManager manager;
  private final JEditorPane pane = new JEditorPane("text/html", "");
  private JBPopup hint;

  public DocumentationComponent(@NotNull DocumentationManager manager) {
    super(new BorderLayout());
    this.manager = manager;
    pane.setEditable(false);
    add(new JScrollPane(pane), BorderLayout.CENTER);
  }

  public @NotNull DocumentationManager getManager() {
    return manager;
  }

  public void setText(@NotNull String text, @Nullable PsiElement element, @Nullable Object provider) {
    pane.setText(text);
    pane.setCaretPosition(0);
  }

  public @NotNull String getText() {
    return pane.getText();
  }

  public void setHint(@Nullable JBPopup hint) {
    this.hint = hint;
  }

  public @Nullable JBPopup getHint() {
    return hint;
  }

  public void clearHistory() {
  }

  @Override
  public void dispose() {
    hint = null;
  }
}
