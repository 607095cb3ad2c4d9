/*
 * Edits an attribute's column definition text, reading it from the attribute and writing it to the
 * model, where a value equal to the default is stored as null.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColumnDefinitionAttributeItem extends AttributeItem<String> {
    public ColumnDefinitionAttributeItem(final Project project, final EntityAttributePsi attribute) {
        super(project, attribute);
    }

    @NotNull
    @Override
    public String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.columnDefinition");
    }

    @Override
    @Nullable
    public String doGetValue() {
        // Null when the attribute has no column definition.
        return getAttribute().getColumnDefinition();
    }

    @Override
    protected void setValueAndCommitToPsi(@NotNull final EntityAttributeModel attributeModel, @Nullable final String value) {
        // A value equal to the default arrives here as null and clears the definition.
        attributeModel.setColumnDefinition(value);
    }
}
