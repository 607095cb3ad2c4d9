/*
 * Base for the join-table text properties. An empty or null value replaces the join table with the
 * NULL_ANNOTATION marker. A non-empty value is written into the current join table, and a fresh
 * JoinTable is created and attached first when only the marker is present. Subclasses choose which
 * part of the join table receives the text.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JoinTableAttributeItem extends AttributeItem<String> {
    public JoinTableAttributeItem(Project project, EntityAttributePsi model) {
        super(project, model);
    }

    @Override
    protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel psi, @Nullable String value) {
        if (StringUtil.isEmpty(value)) {
            psi.setJoinTable(JoinTable.NULL_ANNOTATION);
        } else {
            JoinTable joinTable = psi.getJoinTable();
            // Identity check against the shared marker: the marker is swapped for a new object
            // rather than filled in.
            if (joinTable == JoinTable.NULL_ANNOTATION) {
                joinTable = new JoinTable();
                psi.setJoinTable(joinTable);
            }
            setJoinTableValue(joinTable, value);
        }
    }

    /**
     * Called only with a non-empty value and a join table already set on psi.
     */
    protected abstract void setJoinTableValue(@NotNull JoinTable joinTable, @NotNull String value);


}
