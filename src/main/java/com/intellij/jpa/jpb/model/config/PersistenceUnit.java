package com.intellij.jpa.jpb.model.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A persistence unit of the project: its name, the packages scanned for its entities and the
 * entities listed by qualified name. A bean, so that it is stored as it is.
 */
public class PersistenceUnit {
  private String name = "";
  private List<String> packages = new ArrayList<>();
  private List<String> entities = new ArrayList<>();

  public PersistenceUnit() {
  }

  public PersistenceUnit(@NotNull String name, @NotNull List<String> packages, @NotNull List<String> entities) {
    this.name = name;
    this.packages = new ArrayList<>(packages);
    this.entities = new ArrayList<>(entities);
  }

  public @NotNull String getName() {
    return name;
  }

  public void setName(@NotNull String name) {
    this.name = name;
  }

  public @NotNull List<String> getPackages() {
    return packages;
  }

  public void setPackages(@NotNull List<String> packages) {
    this.packages = packages;
  }

  public @NotNull List<String> getEntities() {
    return entities;
  }

  public void setEntities(@NotNull List<String> entities) {
    this.entities = entities;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PersistenceUnit unit)) return false;
    return name.equals(unit.name) && packages.equals(unit.packages) && entities.equals(unit.entities);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, packages, entities);
  }

  @Override
  public String toString() {
    return name;
  }
}
