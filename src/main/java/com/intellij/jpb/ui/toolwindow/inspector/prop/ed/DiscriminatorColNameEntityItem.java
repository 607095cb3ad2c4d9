/*
 * Edits an entity's discriminator column name. The value is read from the entity and written
 * through the base item's commit path, which stores the default as absent.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiscriminatorColNameEntityItem extends EntityItem<String> {

  public DiscriminatorColNameEntityItem(Project project,
                                        EntityPsi model) {
    super(project, model);
  }

  @Override
  public @NotNull String getName() {
    return JpaModelBundle.message("EntityPropertiesPanel.discriminatorColumnName");
  }

  @Override
  public @Nullable String getValue_() {
    return getEntity().getDiscriminatorColumnName();
  }

  @Override
  protected void setValueAndCommitToPsi(@NotNull EntityModel entityModel, @Nullable String value) {
    entityModel.setDiscriminatorColumnName(value);
  }

  /**
   * The base setter compares each new value with this one, so entering DTYPE clears the stored
   * name instead of writing it.
   */
  @Override
  public @Nullable String getDefaultValue() {
    return "DTYPE";
  }

  /**
   * The default also serves as the prompt shown in the input field.
   */
  @Override
  public @Nullable String getInputPrompt() {
    return getDefaultValue();
  }

}
