// Stand-in for the IntelliJ Platform's FileEditorManager: the files open in a project's editor area,
// each in one text editor, and the selected one. Opening a file selects it; listeners on
// FileEditorManagerListener.FILE_EDITOR_MANAGER hear of openings, closings and selection changes.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.impl.text.TextEditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileEditorManager {
  private static final Key<FileEditorManager> INSTANCE = Key.create("FileEditorManager");

  private final Project project;
  /**
   * Each open file has exactly one text editor here, while the IntelliJ Platform can give a file
   * editors from several providers and in several splits.
   */
  private final Map<VirtualFile, TextEditor> open = new LinkedHashMap<>();
  private VirtualFile selected;

  private FileEditorManager(Project project) {
    this.project = project;
  }

  public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
    synchronized (project) {
      FileEditorManager manager = project.getUserData(INSTANCE);
      if (manager == null) {
        manager = new FileEditorManager(project);
        project.putUserData(INSTANCE, manager);
      }
      return manager;
    }
  }

  public @NotNull Project getProject() {
    return project;
  }

  /** Opens the file (or finds it open) and selects it. Folders and files without a document open nothing. */
  public FileEditor @NotNull [] openFile(@NotNull VirtualFile file, boolean focusEditor) {
    // The focusEditor flag is ignored here and in openEditor and openTextEditor, unlike the
    // IntelliJ Platform, which moves focus into the opened editor when it is true.
    TextEditor editor = open(file);
    return editor == null ? FileEditor.EMPTY_ARRAY : new FileEditor[]{editor};
  }

  public @NotNull List<FileEditor> openEditor(@NotNull OpenFileDescriptor descriptor, boolean focusEditor) {
    TextEditor editor = open(descriptor.getFile());
    if (editor == null) return List.of();
    if (descriptor.getOffset() >= 0) editor.getEditor().getCaretModel().moveToOffset(descriptor.getOffset());
    return List.of(editor);
  }

  public @Nullable Editor openTextEditor(@NotNull OpenFileDescriptor descriptor, boolean focusEditor) {
    List<FileEditor> editors = openEditor(descriptor, focusEditor);
    return editors.isEmpty() ? null : ((TextEditor)editors.get(0)).getEditor();
  }

  public void closeFile(@NotNull VirtualFile file) {
    TextEditor editor;
    synchronized (this) {
      editor = open.remove(file);
    }
    if (editor == null) return;
    if (file.equals(selected)) {
      VirtualFile next;
      synchronized (this) {
        next = open.isEmpty() ? null : new ArrayList<>(open.keySet()).get(open.size() - 1);
      }
      select(next, editor);
    }
    EditorFactory.getInstance().releaseEditor(editor.getEditor());
    project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
  }

  /** Selects the file's editor of the given type; the host has text editors only. */
  public void setSelectedEditor(@NotNull VirtualFile file, @NotNull String fileEditorProviderId) {
    TextEditor editor = getTextEditor(file);
    if (editor != null) select(file, getSelectedEditor());
  }

  public synchronized boolean isFileOpen(@NotNull VirtualFile file) {
    return open.containsKey(file);
  }

  public synchronized VirtualFile @NotNull [] getOpenFiles() {
    return open.keySet().toArray(VirtualFile.EMPTY_ARRAY);
  }

  public synchronized VirtualFile @NotNull [] getSelectedFiles() {
    return selected == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{selected};
  }

  public synchronized @Nullable FileEditor getSelectedEditor() {
    return selected == null ? null : open.get(selected);
  }

  public @Nullable FileEditor getSelectedEditor(@NotNull VirtualFile file) {
    return getTextEditor(file);
  }

  public FileEditor @NotNull [] getSelectedEditors() {
    FileEditor editor = getSelectedEditor();
    return editor == null ? FileEditor.EMPTY_ARRAY : new FileEditor[]{editor};
  }

  public @Nullable Editor getSelectedTextEditor() {
    FileEditor editor = getSelectedEditor();
    return editor instanceof TextEditor text ? text.getEditor() : null;
  }

  public synchronized FileEditor @NotNull [] getAllEditors() {
    return open.values().toArray(FileEditor.EMPTY_ARRAY);
  }

  public FileEditor @NotNull [] getEditors(@NotNull VirtualFile file) {
    TextEditor editor = getTextEditor(file);
    return editor == null ? FileEditor.EMPTY_ARRAY : new FileEditor[]{editor};
  }

  private synchronized @Nullable TextEditor getTextEditor(VirtualFile file) {
    return open.get(file);
  }

  private @Nullable TextEditor open(VirtualFile file) {
    if (file.isDirectory()) return null;
    TextEditor editor;
    boolean opened = false;
    synchronized (this) {
      editor = open.get(file);
    }
    if (editor == null) {
      Document document = FileDocumentManager.getInstance().getDocument(file);
      if (document == null) return null;
      editor = new TextEditorImpl(file, EditorFactory.getInstance().createEditor(document, project, file));
      synchronized (this) {
        open.put(file, editor);
      }
      opened = true;
    }
    if (opened) project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
    select(file, getSelectedEditor());
    return editor;
  }

  private void select(@Nullable VirtualFile file, @Nullable FileEditor oldEditor) {
    VirtualFile oldFile;
    FileEditor newEditor;
    synchronized (this) {
      oldFile = selected;
      if (oldFile == null ? file == null : oldFile.equals(file)) return;
      selected = file;
      newEditor = file == null ? null : open.get(file);
    }
    FileEditorManagerEvent event = new FileEditorManagerEvent(this, oldFile, oldEditor, file, newEditor);
    project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(event);
  }
}
