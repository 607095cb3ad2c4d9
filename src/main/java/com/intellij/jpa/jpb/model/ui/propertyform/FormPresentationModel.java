package com.intellij.jpa.jpb.model.ui.propertyform;

import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The bean a form edits and one {@link FormValueModel} per property, made on first use. Fields that
 * hold edits back (text fields) write them when the trigger channel commits.
 */
public class FormPresentationModel<B> {
  private final B bean;
  private final Map<String, FormValueModel> models = new HashMap<>();
  private final Trigger triggerChannel = new Trigger();

  public FormPresentationModel(@NotNull B bean) {
    this.bean = bean;
  }

  public B getBean() {
    return bean;
  }

  public @NotNull FormValueModel getModel(@NotNull String propertyId) {
    return models.computeIfAbsent(propertyId, id -> new FormValueModel(bean, id));
  }

  public Object getValue(@NotNull String propertyId) {
    return getModel(propertyId).getValue();
  }

  public void setValue(@NotNull String propertyId, Object value) {
    getModel(propertyId).setValue(value);
  }

  public @NotNull ValueModel getTriggerChannel() {
    return triggerChannel;
  }

  public void triggerCommit() {
    triggerChannel.triggerCommit();
  }
}
