package com.intellij.jpa.jpb.model.action;

import com.intellij.jpa.jpb.model.InspectorModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An action or intention that the inspector offers for the models of the listed classes.
 */
public interface InspectorAction {
  @NotNull List<Class<? extends InspectorModel>> getAcceptableModelClasses();
}
