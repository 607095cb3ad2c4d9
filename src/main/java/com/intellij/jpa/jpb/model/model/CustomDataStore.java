package com.intellij.jpa.jpb.model.model;

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore;
import com.intellij.jpa.jpb.model.core.model.DbProperties;

import org.jetbrains.annotations.NotNull;

/**
 * A database connection the user defined in the project's data source settings, known there by
 * its id.
 */
public class CustomDataStore extends AbstractRdbmsStore {
  private final String id;

  public CustomDataStore(@NotNull String id, @NotNull String name, @NotNull DbProperties dbProperties) {
    super(name, dbProperties);
    this.id = id;
  }

  /**
   * The id of the data source in the project's settings.
   */
  public @NotNull String getId() {
    return id;
  }
}
