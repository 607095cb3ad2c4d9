package com.intellij.jpa.jpb.model.ui.propertyform;

import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeForm;
import com.intellij.jpa.jpb.model.ui.entity.attr.propertiespanel.fieldfactory.AttributeFormFieldFactory;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A two-column form over a bean whose rows are given as property ids with their captions, in
 * order; the fields come from the field factory.
 */
public class SimplePropertyForm<B> extends AttributeForm<B> {
  private final Project project;
  private final Map<String, String> captions = new LinkedHashMap<>();

  public SimplePropertyForm(Project project, @NotNull FormFieldFactory<B> fieldFactory) {
    super(new AttributeFormFieldFactory<>() {
      @Override
      public JComponentWrapper<JComponent> createComponent(FormPresentationModel<B> presentationModel, String propertyId) {
        return fieldFactory.createComponent(presentationModel, propertyId);
      }
    });
    this.project = project;
  }

  /** Binds the form to the bean, one row per caption entry (property id, caption) in map order. */
  public void setBeanDataSourceAndCaptions(@NotNull B bean, @NotNull Map<String, String> propertyIdToCaption) {
    captions.clear();
    captions.putAll(propertyIdToCaption);
    setBeanDataSource(project, bean, new ArrayList<>(propertyIdToCaption.keySet()));
  }

  @Override
  public String getFieldName(String propertyId) {
    String caption = captions.get(propertyId);
    return caption != null ? caption : propertyId;
  }
}
