/*
 * Edits a column length held as text. A validator accepts null, empty or a positive integer and
 * rejects anything else with a message, and editing is disabled for LOB attributes. resolveValue
 * caches the LOB flag, which getDefaultValue uses to choose "Unlimited" or "255", and doGetValue
 * shows that default when no length is set.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LengthAttributeItem extends AttributeItem<String> {

    /**
     * Stays false until the first resolveValue call, so the default before then is "255".
     */
    private Boolean isLob = false;

    public LengthAttributeItem(Project project, EntityAttributePsi model) {
        super(project, model);
        addValidator(value -> {
            if (value == null) {
                return null;
            }
            String intVal = value.toString();
            if (StringUtil.isEmpty(intVal)) {
                return null;
            }
            try {
                int t = Integer.parseInt(intVal);
                // Zero and negative numbers such as "0" or "-5" are rejected, while "12" passes.
                return t > 0 ? null : "Incorrect length value: " + intVal;

            } catch (NumberFormatException ex) {
                // Non-numeric text such as "abc" and numbers beyond int range such as "3000000000"
                // fail parsing and land here.
                return "Incorrect length value: " + intVal;
            }
        });
    }


    @Override
    public boolean isEditable() {
        // Reads the attribute directly rather than the cached isLob field.
        return !getAttribute().isLob();
    }

    @Override
    public @NotNull String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.length");
    }

    @Override
    public @Nullable String doGetValue() {
        String length = getAttribute().getLength();
        // For example, a LOB attribute with no length displays "Unlimited".
        return length == null ? getDefaultValue() : length;
    }

    @Override
    public PTableItem<String> resolveValue() {
        // Cached before delegating, because getDefaultValue reads only this field.
        isLob = model.attr().isLob();
        return super.resolveValue();
    }

    @Override
    public @Nullable String getDefaultValue() {
        if (isLob) {
            return "Unlimited";
        }
        return "255";
    }

    @Override
    protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel psi, @Nullable String value) {
        psi.setLength(value);
    }

}
