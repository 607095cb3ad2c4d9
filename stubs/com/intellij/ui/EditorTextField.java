// Stand-in for the IntelliJ Platform's EditorTextField: a one-line text field over a Document (what is
// typed goes into the document and back); its editor, for caret and settings, is created on demand.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorTextField extends JPanel implements TextAccessor {
  private final JTextField myField = new JTextField();
  private final DocumentTextSync mySync;
  private final @Nullable Project myProject;
  private final List<EditorSettingsProvider> mySettingsProviders = new ArrayList<>();
  private @Nullable EditorEx myEditor;

  public EditorTextField() {
    this("");
  }

  public EditorTextField(@NotNull String text) {
    this(EditorFactory.getInstance().createDocument(text), null, null);
  }

  public EditorTextField(@NotNull String text, @Nullable Project project, @Nullable FileType fileType) {
    this(EditorFactory.getInstance().createDocument(text), project, fileType);
  }

  public EditorTextField(@Nullable Document document, @Nullable Project project, @Nullable FileType fileType) {
    this(document, project, fileType, false, true);
  }

  /**
   * The fileType and oneLineMode arguments are ignored here, so the field stays in one-line mode
   * until setOneLineMode is called.
   */
  public EditorTextField(@Nullable Document document, @Nullable Project project, @Nullable FileType fileType, boolean isViewer,
                         boolean oneLineMode) {
    super(new BorderLayout());
    myProject = project;
    mySync = new DocumentTextSync(myField, document != null ? document : EditorFactory.getInstance().createDocument(""));
    myField.setEditable(!isViewer);
    add(myField, BorderLayout.CENTER);
  }

  private boolean myOneLineMode = true;

  /** Whether the field keeps its text on one line (the text field shown here is always one line). */
  public void setOneLineMode(boolean oneLineMode) {
    myOneLineMode = oneLineMode;
  }

  public boolean isOneLineMode() {
    return myOneLineMode;
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  @Override
  public String getText() {
    return mySync.getDocument().getText();
  }

  @Override
  public void setText(@Nullable String text) {
    mySync.setText(text == null ? "" : text);
  }

  public @NotNull Document getDocument() {
    return mySync.getDocument();
  }

  public void setDocument(@NotNull Document document) {
    // Listeners added through addDocumentListener stay on the old document here. The platform's
    // field moves them to the new document.
    mySync.setDocument(document);
    myEditor = null;
  }

  public void addDocumentListener(@NotNull DocumentListener listener) {
    mySync.addDocumentListener(listener);
  }

  public void removeDocumentListener(@NotNull DocumentListener listener) {
    mySync.removeDocumentListener(listener);
  }

  /** The field's editor (caret, settings); created, and customized by the settings providers, on first use. */
  public @Nullable EditorEx getEditor() {
    // The editor is created on the first call and is never shown, since the visible text is
    // myField, so caret or settings changes made on it do not reach the screen. The platform's
    // field shows its own editor.
    if (myEditor == null) {
      myEditor = (EditorEx)EditorFactory.getInstance().createEditor(getDocument(), myProject);
      for (EditorSettingsProvider provider : mySettingsProviders) provider.customizeSettings(myEditor);
    }
    return myEditor;
  }

  public void addSettingsProvider(@NotNull EditorSettingsProvider provider) {
    mySettingsProviders.add(provider);
    if (myEditor != null) provider.customizeSettings(myEditor);
  }

  /** The text field that shows the document. */
  public @NotNull JTextField getTextField() {
    return myField;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    myField.setEnabled(enabled);
  }

  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    if (myField != null) myField.setBackground(bg);
  }

  @Override
  public boolean requestFocusInWindow() {
    return myField.requestFocusInWindow();
  }
}
