package com.intellij.jpa.jpb.model.ui.ptable;

import org.jetbrains.annotations.NotNull;

/**
 * A titled group of rows with no value of its own, expanded unless told otherwise.
 */
public class PTableGroupImpl extends PTableGroupItem {
  private final String myName;

  public PTableGroupImpl(@NotNull String name) {
    this(name, true);
  }

  public PTableGroupImpl(@NotNull String name, boolean expanded) {
    super(expanded);
    myName = name;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }
}
