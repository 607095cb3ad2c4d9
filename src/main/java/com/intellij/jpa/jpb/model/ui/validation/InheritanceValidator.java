/*
 * Walks up the entity's parent chain and rejects a name found among any ancestor's attributes. A
 * null or blank name passes, and so does any name when there is no entity.
 */
package com.intellij.jpa.jpb.model.ui.validation;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;

import java.util.Objects;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rejects an attribute name that an ancestor of the entity already declares.
 */
public class InheritanceValidator extends AbstractStringValidator {
  private final Entity entity;

  public InheritanceValidator(@NotNull String errorMessage, @Nullable JComponent component, @Nullable Entity entity) {
    super(errorMessage, component);
    this.entity = entity;
  }

  @Override
  protected boolean isValidValue(@Nullable String value) {
    if (value == null || value.isBlank() || entity == null) return true;
    // The walk starts at the parent, so the entity's own attributes are not checked here. It ends
    // at the first entity that has no parent.
    for (Entity parent = entity.getParent(); parent != null; parent = parent.getParent()) {
      for (EntityAttribute attribute : parent.getAttributes()) {
        if (Objects.equals(attribute.getName(), value)) return false;
      }
    }
    return true;
  }
}
