/*
 * Shows the wrapped model's class name as an inspector row, with the label taken from the message
 * bundle and the value read from the model on every request.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpb.ui.toolwindow.inspector.item.JpaClassInspectorModel;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassNameModelItem extends InspectorModelItem<JpaClassInspectorModel, String> {
  public ClassNameModelItem(Project project, JpaClassInspectorModel model) {
    super(project, model);
  }

  @Override
  public @NotNull String getName() {
    return JpaModelBundle.message("EntityPropertiesPanel.className");
  }

  @Override
  public @Nullable String doGetValue() {
    return model.getClassName();
  }

  /**
   * The value is ignored, so the class name can't be changed through this row.
   */
  @Override
  public void setValue_(@Nullable String value) {
  }
}
