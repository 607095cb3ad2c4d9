package com.intellij.jpa.jpb.model.ui.entity.attr.propertiespanel.fieldfactory;

import com.intellij.jpa.jpb.model.ui.propertyform.FormPresentationModel;
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper;

import javax.swing.JComponent;

/**
 * Makes the field of an attribute form for one property of the form's bean.
 */
public abstract class AttributeFormFieldFactory<B> {
  public abstract JComponentWrapper<JComponent> createComponent(FormPresentationModel<B> presentationModel, String propertyId);
}
