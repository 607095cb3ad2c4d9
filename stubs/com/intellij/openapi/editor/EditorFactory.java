// Stand-in for the IntelliJ Platform's EditorFactory: makes and keeps the editors, and documents that
// belong to no file.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorEventMulticasterImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();

  private final List<EditorImpl> editors = new CopyOnWriteArrayList<>();
  private final EditorEventMulticasterImpl multicaster = new EditorEventMulticasterImpl();

  public static @NotNull EditorFactory getInstance() {
    return INSTANCE;
  }

  public @NotNull Document createDocument(@NotNull CharSequence text) {
    return new DocumentImpl(text);
  }

  public @NotNull Editor createEditor(@NotNull Document document, @Nullable Project project) {
    return createEditor(document, project, null);
  }

  public @NotNull Editor createEditor(@NotNull Document document, @Nullable Project project, @Nullable VirtualFile file) {
    return createEditor(document, project, file, false);
  }

  /**
   * No editor-created event goes to listeners here, unlike the IntelliJ Platform.
   */
  public @NotNull Editor createEditor(@NotNull Document document, @Nullable Project project, @Nullable VirtualFile file, boolean isViewer) {
    EditorImpl editor = new EditorImpl(document, project, file, isViewer);
    editors.add(editor);
    return editor;
  }

  /**
   * Releasing the same editor twice, or an editor that is not an EditorImpl, passes silently here,
   * while the IntelliJ Platform reports a double release as an error.
   */
  public void releaseEditor(@NotNull Editor editor) {
    if (editor instanceof EditorImpl impl) {
      editors.remove(impl);
      impl.dispose();
    }
  }

  public Editor @NotNull [] getEditors(@NotNull Document document) {
    return editors.stream().filter(editor -> editor.getDocument() == document).toArray(Editor[]::new);
  }

  public Editor @NotNull [] getEditors(@NotNull Document document, @Nullable Project project) {
    return editors.stream().filter(editor -> editor.getDocument() == document && (project == null || editor.getProject() == project))
      .toArray(Editor[]::new);
  }

  public Editor @NotNull [] getAllEditors() {
    return editors.toArray(new Editor[0]);
  }

  public @NotNull EditorEventMulticaster getEventMulticaster() {
    return multicaster;
  }
}
