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

  /**
   * The text shown for a value: a row that offers options has its own calculatePresentationText (its
   * options interface declares one); any other row shows the value's toString, nothing for null.
   */
  private @Nullable String presentationText(@Nullable V value) {
    try {
      return (String)getClass().getMethod("calculatePresentationText", Object.class).invoke(this, value);
    }
    catch (NoSuchMethodException | IllegalAccessException e) {
      return value == null ? null : getStringValue(value);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
    }
  }

  /** Reads the value, validity and display text into the cache and returns this item. */
  public PTableItem<V> resolveValue() {
    cachedValue = getValue();
    cachedIsValid = isValid();
    cachedResolvedValue = presentationText(cachedValue);
    return this;
  }

  /** The text of a value for a row without options of its own. */
  public String getStringValue(@Nullable Object value) {
    return String.valueOf(value);
  }

  /** The text last resolved for the row's value. */
  public @Nullable String getResolvedValue() {
    return cachedResolvedValue;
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
