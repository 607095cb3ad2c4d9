/*
 * Boolean inspector property that shows an attribute as mutable, meaning the inverse of its
 * read-only flag. Writing it sets read-only on the model and, when the project's Lombok service
 * says getters and setters are generated, also sets the Lombok setter flag.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.backend.ed.indexing.LombokService;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MutableAttributeItem extends AttributeItem<Boolean> implements BooleanTableItem {
  /**
   * Looked up once per item from the project and consulted on every write.
   */
  private LombokService lombokService;

  public MutableAttributeItem(Project project, EntityAttributePsi attribute) {
    super(project, attribute);
    lombokService = LombokService.Companion.getInstance(project);
  }

  @Override
  @NotNull
  public String getName() {
    return JpaModelBundle.message("AttributePropertiesPanel.mutable");
  }

  @Override
  @Nullable
  public Boolean doGetValue() {
    return !getAttribute().isReadOnly();
  }

  @Override
  protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel attributeModel, @Nullable Boolean value) {
    // Only an explicit FALSE makes the attribute read-only; null leaves it mutable.
    attributeModel.setReadOnly(Boolean.FALSE.equals(value));
    // The setter flag is touched only when Lombok accessor generation is enabled; otherwise it is
    // left as it is.
    if (lombokService.generateGettersAndSetters()) {
      // A null value clears the setter flag, while read-only is still set to false.
      attributeModel.setLombokSetter(Boolean.TRUE.equals(value));
    }
  }
}
