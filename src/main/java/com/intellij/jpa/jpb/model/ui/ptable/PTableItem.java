package com.intellij.jpa.jpb.model.ui.ptable;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the property table: a named value. {@link #resolveValue()} reads the value, its
 * validity and its display text into the cache the renderers paint from, so painting never reads
 * the model.
 */
public abstract class PTableItem<V> {
  protected V cachedValue;
  protected boolean cachedIsValid = true;
  protected @Nullable String cachedResolvedValue;
  private @Nullable PTableGroupItem parent;

  public abstract @NotNull String getName();

  public @Nullable String getTooltipText() {
    return null;
  }

  public @Nullable V getValue() {
    return null;
  }

  public void setValue(@Nullable V value) {
  }

  /** Only the value column of an item can be edited, and only when the item says so. */
  public boolean isEditable(int col) {
    return false;
  }

  public boolean isValid() {
    return true;
  }

  /** The text shown for a value: its toString, nothing for null. */
  public @Nullable String calculatePresentationText(@Nullable V value) {
    return value == null ? null : value.toString();
  }

  /** Reads the value, validity and display text into the cache and returns this item. */
  public PTableItem<V> resolveValue() {
    cachedValue = getValue();
    cachedIsValid = isValid();
    cachedResolvedValue = calculatePresentationText(cachedValue);
    return this;
  }

  public V getCachedValue() {
    return cachedValue;
  }

  public boolean getCachedValid() {
    return cachedIsValid;
  }

  public @Nullable String getCachedResolvedValue() {
    return cachedResolvedValue;
  }

  public @Nullable PTableGroupItem getParent() {
    return parent;
  }

  public void setParent(@Nullable PTableGroupItem parent) {
    this.parent = parent;
  }

  /** The rows under this one; only groups have any. */
  @SuppressWarnings("rawtypes")
  public @NotNull List<PTableItem> getChildren() {
    return Collections.emptyList();
  }

  @Override
  public String toString() {
    return getName();
  }
}
