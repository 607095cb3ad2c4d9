/*
 * Read-only inspector property that displays the attribute's name; edits made in the table are
 * ignored.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NameAttributeItem extends AttributeItem<String> {

  public NameAttributeItem(Project project, EntityAttributePsi attribute) {
    super(project, attribute);
  }

  @Override
  @NotNull
  public String getName() {
    return JpaModelBundle.message("AttributePropertiesPanel.name");
  }

  @Override
  @Nullable
  public String doGetValue() {
    return getAttribute().getName();
  }

  /**
   * Overridden as a no-op, so a value typed into the table is discarded and the attribute name
   * stays as it was read.
   */
  @Override
  public void setValue_(@Nullable String value){
    // do nothing
  }

}
