/*
 * Checks a proposed attribute name against the attributes the entity already has. A null or blank
 * name passes, and so does any name when there is no entity.
 */
package com.intellij.jpa.jpb.model.ui.validation;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;

import java.util.Objects;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rejects an attribute name the entity already has. When an existing attribute is edited, its own
 * declaration (same PSI element) does not count.
 */
public class ExistingAttributeNameValidator extends AbstractStringValidator {
  private final Entity entity;
  private final EntityAttributeBean attribute;
  /**
   * True for an attribute being created, which has no declaration of its own to skip.
   */
  private final boolean isNew;

  public ExistingAttributeNameValidator(@NotNull String errorMessage, @Nullable JComponent component, @Nullable Entity entity,
                                        @NotNull EntityAttributeBean attribute, boolean isNew) {
    super(errorMessage, component);
    this.entity = entity;
    this.attribute = attribute;
    this.isNew = isNew;
  }

  @Override
  protected boolean isValidValue(@Nullable String value) {
    if (value == null || value.isBlank() || entity == null) return true;
    for (EntityAttribute existing : entity.getAttributes()) {
      if (!Objects.equals(existing.getName(), value)) continue;
      // An edited attribute finds itself under its current name; comparing PSI elements by
      // identity skips it. An attribute with no PSI element is still counted as a clash.
      if (!isNew && existing.getPsiElement() != null && existing.getPsiElement() == attribute.getItem().getPsiElement()) continue;
      return false;
    }
    return true;
  }
}
