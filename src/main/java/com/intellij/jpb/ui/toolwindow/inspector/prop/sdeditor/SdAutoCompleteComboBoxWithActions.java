/*
 * Combines an auto-completing text field with action buttons. The first button opens a popup
 * listing the same variants given to the completion field. Picking an item from the popup hands it
 * to the owning editor's stopEditing. A disposable, registered under the project when there is
 * one, disposes the field and then clears the undo managers' references to the field's document.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.icons.AllIcons;
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.impl.UndoManagerImpl;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsActions;
import com.intellij.ui.TextAccessor;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.util.ui.JBDimension;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SdAutoCompleteComboBoxWithActions extends SFieldWithActions<TextFieldWithAutoCompletion<String>> implements TextAccessor {
  /**
   * Copy of the last items passed to setAutoCompletionItems. The popup reads it directly, and
   * getVariants returns this same live list.
   */
  private List<String> variants = new ArrayList<>();
  protected JpaBaseComponentEditor owner;
  /**
   * The default renderer turns empty items into a space, as described at PopupListCellRenderer.
   */
  protected ListCellRenderer renderer = new PopupListCellRenderer();

  public SdAutoCompleteComboBoxWithActions(Project project, @NlsActions.ActionText String selectActionDescription, FieldAction... actions) {
    // Without an owner, choosing a popup item does nothing unless a subclass overrides
    // popupItemChosenCallback.
    this(project, null, selectActionDescription, actions);
  }

  public SdAutoCompleteComboBoxWithActions(Project project, @Nullable JpaBaseComponentEditor ownerEditor, @NlsActions.ActionText final String selectActionDescription, FieldAction... actions) {
    // Starts with no completion variants; they are supplied later by setAutoCompletionItems.
    super(TextFieldWithAutoCompletion.create(project, Collections.emptyList(), false, null));

    owner = ownerEditor;

    // Added before the caller's actions, so the popup button comes first.
    addAction(new ComboAction(selectActionDescription));
    for(FieldAction action : actions) {
      addAction(action);
    }

    getField().setBorder(null);
    setBorder(null);

    // Clear the undo references to the field's document once the field is disposed.
    Disposable myDisposable = Disposer.newDisposable();
    // With a null project, myDisposable has no parent, so it is disposed only if something
    // disposes it explicitly.
    if (project != null) {
      Disposer.register(project, myDisposable);
    }
    // Runs when myDisposable is disposed and is deferred to the write thread. The project's undo
    // manager is cleared only while that project is still open, while the global one is cleared in
    // either case.
    Disposer.register(myDisposable, () -> {
      ApplicationManager.getApplication().invokeLaterOnWriteThread(() -> {
        Document document = getField().getDocument();
        if (project != null && !project.isDisposed()) {
          ((UndoManagerImpl)UndoManager.getInstance(project)).clearDocumentReferences(document);
        }
        ((UndoManagerImpl)UndoManager.getGlobalInstance()).clearDocumentReferences(document);
      });
    });
    // Ties the field's own disposal to the same disposable that triggers the undo cleanup.
    getField().setDisposedWith(myDisposable);
  }

  public void setRenderer(ListCellRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Updates the completion field and the popup list together. Clearing first replaces the old
   * items, so repeated calls do not pile up entries.
   */
  public void setAutoCompletionItems(Collection<String> items) {
    ((TextFieldWithAutoCompletion)getField()).setVariants(items);
    variants.clear();
    variants.addAll(items);
  }

  public List<String> getVariants() {
    return variants;
  }

  @Override
  public void setText(String text) {
    getField().setText(text);
  }

  @Override
  public String getText() {
    return getField().getText();
  }

  private class ComboAction extends FieldAction {
    public static final String ID = "comboAction";

    ComboAction(@NlsActions.ActionText String description) {
      super(ID, description, AllIcons.Ide.Notification.ExpandHover);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // The popup's minimum width matches this component's width, and a chosen value goes to
      // popupItemChosenCallback.
      JBPopupFactory.getInstance().createPopupChooserBuilder(variants)
        .setRenderer(renderer)
        .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
        .setItemChosenCallback((val) -> popupItemChosenCallback(val))
        .setMinSize(new Dimension(SdAutoCompleteComboBoxWithActions.this.getWidth(), -1))
        .createPopup()
        .showUnderneathOf(SdAutoCompleteComboBoxWithActions.this);
    }
  }

  protected Dimension getButtonMinimumSize() {
    // JBDimension scales the 16 by 16 size for the screen's scale factor.
    return new JBDimension(16, 16);
  }

  /**
   * Ends editing in the owner with the chosen string. With a TextFieldEditor owner, this first
   * runs that editor's validation.
   */
  protected void popupItemChosenCallback(String item) {
    if (owner != null) {
      owner.stopEditing(item);
    }
  }

  private static class PopupListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(
      JList<?> list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus
    ) {
      super.getListCellRendererComponent(
        list, value, index, isSelected, cellHasFocus);

      // An empty item is shown as a single space so its row keeps the height of a text line.
      if (Objects.equals("", getText())) {
        setText(" ");
      }

      return this;
    }
  }
}
