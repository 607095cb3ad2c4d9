package com.intellij.jpa.jpb.model.core.model;

import org.jetbrains.annotations.NotNull;

/**
 * A store of the project's data that the structure tool window lists, such as a database
 * connection. Shown by its name.
 */
public abstract class DataStore {
  private final String name;

  protected DataStore(@NotNull String name) {
    this.name = name;
  }

  public @NotNull String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
