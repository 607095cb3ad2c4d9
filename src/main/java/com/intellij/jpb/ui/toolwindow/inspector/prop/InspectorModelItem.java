/*
 * Base class for inspector table rows that are backed by a model. Reads happen inside a read
 * action and only while the model has not expired. A write is passed on only when it differs from
 * the cached value, and validation messages are collected from the validators attached to the
 * item. Subclasses supply the actual read through doGetValue and the actual write through
 * setValue_.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.ui.ptable.HasProject;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public abstract class InspectorModelItem<M extends InspectorModel, V> extends PTableItem<V> implements HasInputPromptTableItem, HasProject {

  protected final Project project;

  protected final M model;

  private boolean editable = true;

  private List<SdValidator> validators = new ArrayList<>();


  public InspectorModelItem(Project project, M model) {
    this.project = project;
    this.model = model;
  }

  public M getModel() {
    return model;
  }

  /**
   * Compares against cachedValue inherited from PTableItem, so an unchanged value never reaches
   * setValue_; two nulls count as equal and are skipped too.
   */
  public final void setValue(@Nullable V value) {
    if (!Objects.equals(this.cachedValue, value)) {
      setValue_(value);
    }
  }

  protected abstract void setValue_(V value);

  public boolean isEditable(int col) {
    // Only column 1 can be edited, and only while the editable flag is set; every other column is
    // always read-only.
    return col == 1 && isEditable();
  }

  public boolean isEditable() {
    return editable;
  }

  @Nullable
  public V getValue() {
    // Returns null once the model has expired instead of calling doGetValue, so subclasses never
    // read from a stale model.
    return isValid() ? ReadAction.compute(this::doGetValue) : null;
  }

  @Nullable
  public V doGetValue() {
    return null;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  @Nullable
  public V getDefaultValue() {
    return null;
  }

  @Nullable
  public String getInputPrompt() {
    return null;
  }

  public void addValidator(SdValidator validator) {
    validators.add(validator);
  }

  /**
   * Runs every validator in the order they were added and keeps only the non-null messages, so an
   * empty list means the value passed.
   */
  public List<String> validate(Object newValue) {
    return validators.stream().map(s -> s.validatePropertyValue(newValue))
                     .filter(Objects::nonNull)
                     .collect(Collectors.toList());
  }

  public boolean isValid() {
    // The expiry check runs as a non-blocking read action, and the calling thread waits for its
    // result.
    return ReadAction.nonBlocking(() -> !model.isExpired()).executeSynchronously();
  }

  public Project getProject() {
    return project;
  }
}
