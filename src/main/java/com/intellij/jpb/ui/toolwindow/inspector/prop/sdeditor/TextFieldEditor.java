/*
 * Base inspector editor built around a Swing component that must also be a TextAccessor. It holds
 * the edited value, a committed flag and the validation messages last shown. The constructor
 * stores project, builds the component through a subclass hook and binds Enter to commit and
 * Escape to cancel. setProperty must come first: it loads the property's cached value as text, and
 * validate reads that property item. stopEditing commits a value only when the property item
 * reports no validation messages, and it updates error highlights later on the event dispatch
 * thread.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.TextAccessor;
import com.intellij.util.containers.ContainerUtil;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextFieldEditor<T extends JComponent> extends JpaBaseComponentEditor {
  protected T editorComponent;
  protected Project project;
  protected Object myValue;
  protected boolean isCommitted;
  protected boolean isEditing;
  /**
   * Messages shown at the last validate call, compared with new ones to find highlights to clear.
   */
  private @NotNull List<ValidationInfo> myInfo = new ArrayList<>();

  public TextFieldEditor() {
    this(null);
  }

  public TextFieldEditor(@Nullable Project project) {
    this.project = project;
    // Runs inside this constructor before subclass fields are initialised, so implementations may
    // rely only on project.
    editorComponent = createEditorComponent();
    // Every text read and write below casts to TextAccessor, so a component without it is rejected
    // up front.
    if (!(editorComponent instanceof TextAccessor)) {
      throw new IllegalStateException("Invalid editor component");
    }
    initKeyboardActions();
  }

  protected abstract T createEditorComponent();

  protected void initKeyboardActions() {
    // stop editing on Enter
    editorComponent.registerKeyboardAction(e -> stopEditing(((TextAccessor)editorComponent).getText()),
                                           KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


    // cancel editing on Escape
    editorComponent.registerKeyboardAction(e -> cancel(),
                                           KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return editorComponent;
  }

  @Nullable
  public Object getValue() {
    return myValue;
  }

  @Override
  public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
    super.setProperty(propertyItem);
    // Resets per-property state so messages and the commit from the previous property do not carry
    // over.
    isCommitted = false;
    isEditing = true;
    myInfo.clear();
    ComponentValidator.getInstance(editorComponent).ifPresent(cv -> cv.updateInfo(null));
    // If no item was bound, myValue keeps its previous value.
    if(myPropertyItem != null) {
      myValue = ((InspectorModelItem<?, ?>)myPropertyItem).getCachedValue();
    }
    ((TextAccessor)editorComponent).setText(getTextValue());
  }

  protected String getTextValue() {
    // A collection is shown joined, for example a list of a and b becomes "a, b".
    if(myValue instanceof Collection) {
      return StreamEx.of(((Collection)myValue)).joining(", ");
    }
    return (myValue == null) ? null : myValue.toString();
  }

  @Override
  public void stopEditing(@Nullable Object newValue) {
    // Invalid input keeps the editor open, because the superclass is told to stop only after a
    // successful commit.
    if(commitValue(newValue)) {
      super.stopEditing(newValue);
    }
  }

  /**
   * Validate and update myValue
   * @param newValue - new value to be set
   * @return true if final value is valid
   */
  protected boolean commitValue(@Nullable Object newValue) {
    if (validate(newValue)) {
      // Stores the raw new value, for example the typed String, not a converted type.
      myValue = newValue;
      isCommitted = true;
      return true;
    }
    return false;
  }

  /**
   * Commits the typed text only if nothing was committed yet. The result is ignored and editing is
   * not ended here.
   */
  public void stopEditing() {
    if(!isCommitted) {
      commitValue(((TextAccessor)editorComponent).getText());
    }
  }

  protected void cancel() {
    ((TextAccessor)editorComponent).setText(getTextValue());
    cancelCellEditing();
  }

  /**
   * Do inplace validation logic and highlight errors and warnings
   */
  protected boolean validate(@Nullable Object newValue) {
    // Each message from the property item becomes a ValidationInfo attached to editorComponent.
    List<ValidationInfo> info = ContainerUtil.map(((InspectorModelItem<?, ?>)myPropertyItem).validate(newValue), s -> new ValidationInfo(s, editorComponent));
    // Same messages as last time means the highlights need no update; the result is valid only if
    // there are none.
    if (myInfo.equals(info)) return info.isEmpty();

    // Messages shown before but absent now; their highlights are removed later.
    List<ValidationInfo> corrected = ContainerUtil.filter(myInfo, i -> !info.contains(i));
    ApplicationManager.getApplication().invokeLater(() -> corrected
                      .stream()
                      .filter(vi -> vi.component != null)
                      .map(vi -> ComponentValidator.getInstance(vi.component))
                      .filter(Optional::isPresent)
                      .forEach(c -> c.get().updateInfo(null)));


    myInfo = info;

    // The deferred task reads the field when it runs, so a later validate call before it runs
    // makes it show the newer list.
    ApplicationManager.getApplication().invokeLater(() -> myInfo.forEach(vi -> {
      if (vi.component != null) {
        ComponentValidator v = (ComponentValidator)ComponentValidator.getInstance(vi.component)
                .orElseGet(() -> new ComponentValidator(this).installOn(vi.component));
        v.updateInfo(vi);
      }
    }));

    // The result is known at once, even though the highlights change later.
    return myInfo.isEmpty();
  }

}
