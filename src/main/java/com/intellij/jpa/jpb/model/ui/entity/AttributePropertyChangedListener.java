package com.intellij.jpa.jpb.model.ui.entity;

import org.jetbrains.annotations.Nullable;

/**
 * Told after a property of the attribute form changed (and its actions ran).
 */
public interface AttributePropertyChangedListener {
  void onAttributePropertyChanged(@Nullable String propertyId);
}
