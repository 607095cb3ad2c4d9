package com.intellij.jpa.jpb.model.core.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A relational database the project connects to: its type, driver and URL.
 */
public abstract class AbstractRdbmsStore extends DataStore {
  private final DbProperties dbProperties;

  protected AbstractRdbmsStore(@NotNull String name, @NotNull DbProperties dbProperties) {
    super(name);
    this.dbProperties = dbProperties;
  }

  public @NotNull DbProperties getDbProperties() {
    return dbProperties;
  }

  /**
   * Shown next to the name: where the database is, its URL.
   */
  public @Nullable String getLocationString() {
    return dbProperties.getUrl();
  }

  /**
   * Whether the store still describes a database; a store whose source is gone is not.
   */
  public boolean isValid() {
    return true;
  }
}
