/*
 * Palette entry that adds an index or a unique constraint to the current file's entity through
 * CreateIndexDialog. actionPerformed loads the entity model in a non-blocking read action on the
 * application executor. Then, on the UI thread, it shows the dialog, appends the result to the
 * chosen model list and writes the model back with EntityWriter. NewType chooses the list and
 * supplies the caption and icon.
 */
package com.intellij.jpb.ui.toolwindow.palette.item;

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.Index;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpb.JpbIcons;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.entity.CreateIndexDialog;
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IndexItem extends Item {
  private final NewType newType;

  public IndexItem(@NotNull NewType newType) {
    this(newType, ItemComponentsStore.INDEXES_CATEGORY);
  }

  public IndexItem(@NotNull NewType newType, @Nls String category) {
    super(category);
    this.newType = newType;
  }

  @Override
  public void actionPerformed(@NotNull Project project, @NotNull PsiFile psiFile, boolean insertToCaretPosition) {
    FileEditor selectedEditor = FileEditorManager.getInstance(project).getSelectedEditor();
    // The editor only acts as a guard here; the entity class is taken from the file alone.
    if (!(selectedEditor instanceof TextEditor)) return;

    PsiClass entityClass = EntityUtil.getEntityClass(psiFile);
    if (entityClass == null) return;

    EntityPsi entityPsi = EntityPsi.getInstance(entityClass);
    // The model is built off the UI thread, and the modal dialog is opened in finishOnUiThread
    // with that model as input.
    ReadAction.nonBlocking(entityPsi::getModel)
      .finishOnUiThread(ModalityState.nonModal(), model -> {
        // The last argument is true for UNIQUE_CONSTRAINT and false for INDEX.
        CreateIndexDialog dialog = new CreateIndexDialog(project, entityPsi, null, newType != NewType.INDEX);
        final List<Index> items = newType == NewType.INDEX ? model.getIndexes() : model.getUniqueConstraints();
        if (dialog.showAndGet()) {
          Index index = dialog.getIndex();
          // The index is appended to the list read from the model before the commit; if the dialog
          // is cancelled, nothing is written.
          items.add(index);
          EntityWriter.getInstance(entityClass).commitEntityToPsiWithoutAttribute(model, entityClass);
        }
      })
      .submit(AppExecutorUtil.getAppExecutorService());
  }

  @Override
  public String getCaption() {
    return newType.caption;
  }

  @Override
  public Icon getIcon() {
    return newType.icon;
  }

  /**
   * Picks the model list that receives the dialog result and supplies the palette caption and
   * icon.
   */
  public enum NewType {
    INDEX(JpaBuddyBundle.message("NewType.INDEX"), JpbIcons.Jpa.Index),
    UNIQUE_CONSTRAINT(JpaBuddyBundle.message("NewType.UNIQUE_CONSTRAINT"), JpbIcons.Jpa.CheckConstraint);

    @Nls private final String caption;
    private final Icon icon;

    NewType(@Nls String caption, Icon icon) {
      this.caption = caption;
      this.icon = icon;
    }
  }
}
