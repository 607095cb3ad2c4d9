// Stand-in for the IntelliJ Platform's EditorImpl: the host's one kind of editor. It shows its Document
// in a JTextArea (text typed there goes into the document, and changes of the document show there),
// keeps one caret (which stays on its text when a DocumentImpl changes before it) and a selection,
// and tells the caret listeners (its own and EditorFactory's) when the caret moves.
package com.intellij.openapi.editor.impl;

import com.intellij.host.psi.HostDocument;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorDropHandler;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorImpl extends UserDataHolderBase implements EditorEx {
  private final Document document;
  private final Project project;
  private final VirtualFile file;
  private final HostCaret caret = new HostCaret();
  private final HostSelection selection = new HostSelection();
  private final HostSettings settings = new HostSettings();
  private final List<CaretListener> caretListeners = new CopyOnWriteArrayList<>();
  private int caretOffset;
  private volatile boolean disposed;
  private EditorDropHandler dropHandler;
  private JTextArea textArea;
  private JScrollPane component;
  private long shownStamp = -1;
  private boolean syncing;
  private final boolean viewer;

  /** Made through EditorFactory.createEditor, which keeps the list of editors; a viewer's text can't be typed into. */
  public EditorImpl(@NotNull Document document, @Nullable Project project, @Nullable VirtualFile file, boolean viewer) {
    this.viewer = viewer;
    this.document = document;
    this.project = project;
    this.file = file;
    if (document instanceof DocumentImpl listened) listened.addDocumentListener(new CaretKeeper());
    else if (document instanceof HostDocument fileDocument) fileDocument.addChangeListener(this::textChanged);
  }

  @Override
  public @NotNull Document getDocument() {
    return document;
  }

  @Override
  public @Nullable Project getProject() {
    return project;
  }

  @Override
  public @Nullable VirtualFile getVirtualFile() {
    return file;
  }

  @Override
  public @NotNull CaretModel getCaretModel() {
    return caret;
  }

  @Override
  public @NotNull SelectionModel getSelectionModel() {
    return selection;
  }

  /**
   * The scroll type is ignored here: the call only shows text and caret again later and leaves any
   * scrolling to the JTextArea, while the IntelliJ Platform scrolls as the type asks.
   */
  @Override
  public @NotNull ScrollingModel getScrollingModel() {
    return type -> showLater();
  }

  @Override
  public @NotNull EditorSettings getSettings() {
    return settings;
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  /** Called by EditorFactory.releaseEditor. */
  public void dispose() {
    // Only marks the editor: its document listener and component stay, and later changes are
    // skipped by the disposed checks, while the IntelliJ Platform's release also removes the
    // editor's listeners and disposes its UI.
    disposed = true;
  }

  @Override
  public void setDropHandler(@Nullable EditorDropHandler dropHandler) {
    this.dropHandler = dropHandler;
  }

  public @Nullable EditorDropHandler getDropHandler() {
    return dropHandler;
  }

  @Override
  public synchronized @NotNull JComponent getContentComponent() {
    if (textArea == null) {
      textArea = new JTextArea();
      textArea.setEditable(!viewer);
      textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
      textArea.setTransferHandler(new DropTransferHandler(textArea.getTransferHandler()));
      textArea.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          typed(() -> document.insertString(e.getOffset(), textArea.getText().substring(e.getOffset(), e.getOffset() + e.getLength())));
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          typed(() -> document.deleteString(e.getOffset(), e.getOffset() + e.getLength()));
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }
      });
      textArea.addCaretListener(event -> {
        if (!syncing) caret.moveToOffset(event.getDot());
      });
      showLater();
    }
    return textArea;
  }

  @Override
  public synchronized @NotNull JComponent getComponent() {
    if (component == null) component = new JScrollPane(getContentComponent());
    return component;
  }

  /**
   * On the UI thread: shows the document's text in the component again if the document changed since it
   * was shown, and the caret where it is.
   */
  public void sync() {
    if (textArea == null) return;
    syncing = true;
    try {
      long stamp = document.getModificationStamp();
      if (shownStamp != stamp) textArea.setText(document.getText());
      int offset = Math.min(caretOffset, textArea.getDocument().getLength());
      if (textArea.getCaretPosition() != offset) textArea.setCaretPosition(offset);
      shownStamp = stamp;
    }
    finally {
      syncing = false;
    }
  }

  /** Puts a change typed in the text area into the document (which the text area shows already). */
  private void typed(Runnable change) {
    if (syncing) return;
    change.run();
    shownStamp = document.getModificationStamp();
  }

  /** The text area is touched on the UI thread only, after what runs there now. */
  private void showLater() {
    if (textArea != null) SwingUtilities.invokeLater(this::sync);
  }

  private void moveCaret(int offset) {
    int newOffset = Math.max(0, Math.min(offset, document.getTextLength()));
    int oldOffset = caretOffset;
    caretOffset = newOffset;
    showLater();
    if (oldOffset == newOffset) return;
    CaretEvent event = new CaretEvent(this, oldOffset, newOffset);
    for (CaretListener listener : caretListeners) listener.caretPositionChanged(event);
    ((EditorEventMulticasterImpl)EditorFactory.getInstance().getEventMulticaster()).caretPositionChanged(event);
  }

  @Override
  public String toString() {
    return "EditorImpl[" + (file == null ? "no file" : file.getPath()) + "]";
  }

  /** Keeps the caret on the same text when text before it changes, and shows the new text. */
  private final class CaretKeeper implements com.intellij.openapi.editor.event.DocumentListener {
    @Override
    public void documentChanged(com.intellij.openapi.editor.event.@NotNull DocumentEvent event) {
      if (disposed) return;
      int start = event.getOffset();
      int oldEnd = start + event.getOldFragment().length();
      if (caretOffset >= oldEnd) caretOffset += event.getNewFragment().length() - event.getOldFragment().length();
      else if (caretOffset > start) caretOffset = start;
      textChanged();
    }
  }

  /** Shows the new text; a caret past its end goes to its end. */
  private void textChanged() {
    if (disposed) return;
    caretOffset = Math.min(caretOffset, document.getTextLength());
    showLater();
  }

  private final class HostCaret implements CaretModel, Caret {
    @Override
    public @NotNull Editor getEditor() {
      return EditorImpl.this;
    }

    @Override
    public int getOffset() {
      return Math.min(caretOffset, document.getTextLength());
    }

    @Override
    public void moveToOffset(int offset) {
      moveCaret(offset);
    }

    /**
     * The column counts characters, so a tab is one column here, while the IntelliJ Platform
     * widens a tab to the tab size in logical columns.
     */
    @Override
    public @NotNull LogicalPosition getLogicalPosition() {
      int offset = getOffset();
      int line = document.getLineNumber(offset);
      return new LogicalPosition(line, offset - document.getLineStartOffset(line));
    }

    /**
     * The model is its own and only caret here, while the IntelliJ Platform's editor can hold
     * several carets.
     */
    @Override
    public @NotNull Caret getCurrentCaret() {
      return this;
    }

    @Override
    public @NotNull Caret getPrimaryCaret() {
      return this;
    }

    @Override
    public void addCaretListener(@NotNull CaretListener listener) {
      caretListeners.add(listener);
    }

    @Override
    public void removeCaretListener(@NotNull CaretListener listener) {
      caretListeners.remove(listener);
    }
  }

  /**
   * The selection keeps its offsets when the text changes and is not drawn in the text area here,
   * while the IntelliJ Platform's selection follows edits and is shown.
   */
  private final class HostSelection implements SelectionModel {
    private int start;
    private int end;

    @Override
    public int getSelectionStart() {
      return hasSelection() ? Math.min(start, document.getTextLength()) : caret.getOffset();
    }

    @Override
    public int getSelectionEnd() {
      return hasSelection() ? Math.min(end, document.getTextLength()) : caret.getOffset();
    }

    @Override
    public boolean hasSelection() {
      return start < end;
    }

    @Override
    public @Nullable String getSelectedText() {
      return hasSelection() ? document.getText().substring(getSelectionStart(), getSelectionEnd()) : null;
    }

    @Override
    public void setSelection(int startOffset, int endOffset) {
      start = Math.min(startOffset, endOffset);
      end = Math.max(startOffset, endOffset);
    }

    @Override
    public void removeSelection() {
      start = end = 0;
    }
  }

  /**
   * The flags are only stored here and change nothing on screen, while the IntelliJ Platform shows
   * or hides line numbers and the caret row by them.
   */
  private static final class HostSettings implements EditorSettings {
    private boolean lineNumbersShown = true;
    private boolean caretRowShown = true;

    @Override
    public boolean isLineNumbersShown() {
      return lineNumbersShown;
    }

    @Override
    public void setLineNumbersShown(boolean shown) {
      lineNumbersShown = shown;
    }

    @Override
    public boolean isCaretRowShown() {
      return caretRowShown;
    }

    @Override
    public void setCaretRowShown(boolean shown) {
      caretRowShown = shown;
    }
  }

  /** Hands drops the editor's drop handler accepts to it; text drops stay with the text area. */
  private final class DropTransferHandler extends TransferHandler {
    private final TransferHandler text;

    DropTransferHandler(TransferHandler text) {
      this.text = text;
    }

    @Override
    public boolean canImport(TransferSupport support) {
      EditorDropHandler handler = dropHandler;
      if (handler != null && handler.canHandleDrop(support.getDataFlavors())) return true;
      return text != null && text.canImport(support);
    }

    @Override
    public boolean importData(TransferSupport support) {
      EditorDropHandler handler = dropHandler;
      DataFlavor[] flavors = support.getDataFlavors();
      if (handler != null && handler.canHandleDrop(flavors)) {
        Transferable transferable = support.getTransferable();
        handler.handleDrop(transferable, project, null);
        return true;
      }
      return text != null && text.importData(support);
    }

    @Override
    public int getSourceActions(JComponent c) {
      return text == null ? NONE : text.getSourceActions(c);
    }

    @Override
    public void exportToClipboard(JComponent c, Clipboard clipboard, int action) {
      if (text != null) text.exportToClipboard(c, clipboard, action);
    }

    @Override
    public void exportAsDrag(JComponent c, InputEvent event, int action) {
      if (text != null) text.exportAsDrag(c, event, action);
    }
  }
}
