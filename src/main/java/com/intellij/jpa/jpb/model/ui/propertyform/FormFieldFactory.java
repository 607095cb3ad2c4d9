package com.intellij.jpa.jpb.model.ui.propertyform;

import javax.swing.JComponent;

/**
 * Makes the field of a {@link SimplePropertyForm} for one property of the form's bean; null (or a
 * wrapper without component) when the property has no field.
 */
public interface FormFieldFactory<B> {
  JComponentWrapper<JComponent> createComponent(FormPresentationModel<B> presentationModel, String propertyId);
}
