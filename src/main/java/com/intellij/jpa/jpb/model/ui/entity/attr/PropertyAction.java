package com.intellij.jpa.jpb.model.ui.entity.attr;

import org.jetbrains.annotations.NotNull;

/**
 * Reacts to a change of a property of the attribute form (e.g. shows, hides or fills other
 * fields); fired with the id of the property that changed.
 */
public interface PropertyAction {
  void fire(String propertyId);
}
