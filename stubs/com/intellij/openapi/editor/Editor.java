// Stand-in for the IntelliJ Platform's Editor: a view of a Document with a caret, a selection and a
// Swing component (see EditorImpl, the host's one kind of editor).
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Editor extends UserDataHolder {
  @NotNull Document getDocument();

  @NotNull CaretModel getCaretModel();

  @NotNull SelectionModel getSelectionModel();

  @NotNull ScrollingModel getScrollingModel();

  @NotNull EditorSettings getSettings();

  /** The component that shows the text. */
  @NotNull JComponent getContentComponent();

  /** The whole editor component, the text in a scroll pane. */
  @NotNull JComponent getComponent();

  @Nullable Project getProject();

  /** The file the document belongs to; null for a document of its own (a text field). */
  @Nullable VirtualFile getVirtualFile();

  boolean isDisposed();
}
