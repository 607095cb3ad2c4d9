/*
 * Boolean inspector property that reads the attribute's unique flag and writes it back to the
 * model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UniqueAttributeItem extends AttributeItem<Boolean> implements BooleanTableItem {
  public UniqueAttributeItem(Project project, EntityAttributePsi attribute) {
    super(project, attribute);
  }

  @Override
  @NotNull
  public String getName() {
    return JpaModelBundle.message("AttributePropertiesPanel.unique");
  }

  @Override
  @Nullable
  public Boolean doGetValue() {
    return getAttribute().isUnique();
  }

  @Override
  protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel attributeModel, @Nullable Boolean value) {
    // Only TRUE makes the attribute unique; false and null both clear the flag.
    attributeModel.setUnique(Boolean.TRUE.equals(value));
  }
}
