package com.intellij.jpa.jpb.model.ui.ptable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A row that holds other rows. Its children are listed under it while it is expanded.
 */
public abstract class PTableGroupItem extends PTableItem<Object> {
  @SuppressWarnings("rawtypes")
  private final List<PTableItem> myChildren = new ArrayList<>();
  private boolean myExpanded;

  protected PTableGroupItem(boolean expanded) {
    myExpanded = expanded;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public @NotNull List<PTableItem> getChildren() {
    return myChildren;
  }

  /** Replaces the children with the given rows, in order. */
  @SuppressWarnings("rawtypes")
  public void setChildren(@NotNull List<PTableItem> children) {
    myChildren.clear();
    for (PTableItem<?> child : children) addChild(child);
  }

  public void addChild(@NotNull PTableItem<?> child) {
    child.setParent(this);
    myChildren.add(child);
  }

  /** The name a child shows under this group. */
  public @NotNull String getChildLabel(@NotNull PTableItem<?> child) {
    return child.getName();
  }

  public boolean isExpanded() {
    return myExpanded;
  }

  public void setExpanded(boolean expanded) {
    myExpanded = expanded;
  }

  /** Resolves the group and each of its rows. */
  @Override
  public PTableItem<Object> resolveValue() {
    super.resolveValue();
    for (PTableItem<?> child : myChildren) child.resolveValue();
    return this;
  }
}
