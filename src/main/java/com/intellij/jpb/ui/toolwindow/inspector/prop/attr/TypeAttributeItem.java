/*
 * String inspector property that shows the attribute's type through toString. Writing a type
 * adjusts cardinality, mandatory and owner on the model inside a write command, according to what
 * kind of attribute the PSI currently describes. refactoringDone passes new canonical type text
 * through the same setValue_ path.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeAttributeItem extends AttributeItem<String> {
  public TypeAttributeItem(Project project, EntityAttributePsi attribute) {
    super(project, attribute);
  }

  @Override
  @NotNull
  public String getName() {
    return JpaModelBundle.message("AttributePropertiesPanel.type");
  }

  @Override
  @Nullable
  public String doGetValue() {
    return getAttribute().getType().toString();
  }

  /**
   * Sends the refactored canonical type text through the ordinary setValue_ path.
   */
  public void refactoringDone(@NotNull @NlsSafe String canonicalText) {
    setValue_(canonicalText);
  }

  @Override
  protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel attributeModel, @Nullable String value) {
    // A null type leaves the model unchanged.
    if (value != null) {
      Datatypes.BasicDatatype basicDatatype = Datatypes.BasicDatatype.getInstance(value);
      WriteCommandAction.runWriteCommandAction(project, () -> {
        EntityAttributePsi attributePsi = getAttribute();
        // The branches test the PSI attribute's current kind, not the kind of the new value text.
        if (attributePsi.isDatatype() || attributePsi.isEnum()) {
            // Java primitives cannot hold null, so a primitive type makes the attribute mandatory.
            if (basicDatatype.isPrimitive()) {
              attributeModel.setMandatory(true);
            }
          // Basic, enum and embedded attributes carry no cardinality.
          attributeModel.setCardinality(null);
        } else if (attributePsi.isEmbedded()) {
          attributeModel.setCardinality(null);
        } else if (attributePsi.isClass() && attributePsi.getCardinality() == null){
          if(attributePsi.isUnique()) {
            attributeModel.setCardinality(EntityAttribute.Cardinality.ONE_TO_ONE);
            attributeModel.setOwner(true);
          } else {
            attributeModel.setCardinality(EntityAttribute.Cardinality.MANY_TO_ONE);
          }
        }
      });
    }
  }
}
