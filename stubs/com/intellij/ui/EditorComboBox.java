// Stand-in for the IntelliJ Platform's EditorComboBox: an editable combo box whose text is a Document;
// its list holds the history of entered values.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorComboBox extends ComboBox<String> implements TextAccessor {
  private final @Nullable Project myProject;
  private final DocumentTextSync mySync;

  public EditorComboBox(@Nullable Document document, @Nullable Project project, @Nullable FileType fileType) {
    super(new DefaultComboBoxModel<>());
    myProject = project;
    setEditable(true);
    // The combo box edits through Swing's own text field kept in step with the document, and
    // fileType is ignored. The platform edits the document in an IntelliJ editor with highlighting
    // for that type.
    mySync = new DocumentTextSync((JTextField)getEditor().getEditorComponent(),
                                  document != null ? document : EditorFactory.getInstance().createDocument(""));
  }

  public EditorComboBox(@NotNull String text) {
    this(EditorFactory.getInstance().createDocument(text), null, null);
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  @Override
  public @NotNull String getText() {
    return mySync.getDocument().getText();
  }

  @Override
  public void setText(@Nullable String text) {
    mySync.setText(text == null ? "" : text);
  }

  public @NotNull Document getDocument() {
    return mySync.getDocument();
  }

  /** The values the list offers. */
  public String @NotNull [] getHistory() {
    String[] history = new String[getItemCount()];
    for (int i = 0; i < history.length; i++) history[i] = getItemAt(i);
    return history;
  }

  /** The values offered in the list, most recent first. */
  public void setHistory(String @NotNull [] history) {
    String text = getText();
    setModel(new DefaultComboBoxModel<>(history));
    setText(text);
  }
}
