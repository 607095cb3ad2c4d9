/*
 * Shows and edits, as a boolean row, the create-field flag of an attribute, reading it from the
 * attribute and writing it to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateFieldAttributeItem extends AttributeItem<Boolean> implements BooleanTableItem {
    public CreateFieldAttributeItem(final Project project, final EntityAttributePsi attribute) {
        super(project, attribute);
    }

    @NotNull
    @Override
    public String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.createField");
    }

    @Override
    @Nullable
    public Boolean doGetValue() {
        // Read from the attribute each time; AttributeItem.getValue returns null instead when the
        // attribute is invalid.
        return getAttribute().isCreateField();
    }

    @Override
    protected void setValueAndCommitToPsi(@NotNull final EntityAttributeModel attributeModel, @Nullable final Boolean value) {
        // Null, which is what setValueOrDefault passes when the value equals the default, is
        // stored as false, so only an explicit true sets the flag.
        attributeModel.setCreateField(Boolean.TRUE.equals(value));
    }
}
