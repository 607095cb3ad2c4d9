/*
 * Contract for components that are handed an inspector model to show; null is accepted.
 */
package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.jpa.jpb.model.InspectorModel;

import org.jetbrains.annotations.Nullable;

public interface EntityAttributeOwner {
    void setModel(@Nullable InspectorModel model);
}
