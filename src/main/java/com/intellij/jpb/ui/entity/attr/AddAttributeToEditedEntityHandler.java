package com.intellij.jpb.ui.entity.attr;

import com.intellij.jpa.jpb.model.model.EntityAttribute;

/**
 * Callback that receives a newly created attribute to add to the entity being edited.
 */
public interface AddAttributeToEditedEntityHandler {
  void addAttribute(EntityAttribute newAttribute);
}
