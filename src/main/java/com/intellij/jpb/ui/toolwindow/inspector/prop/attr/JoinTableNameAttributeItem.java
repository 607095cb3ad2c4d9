/*
 * Shows and edits the join table's own name. A non-empty entry is set on the join table that the
 * base class supplies, and an empty entry removes the join table through the base class.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JoinTableNameAttributeItem extends JoinTableAttributeItem {
    public JoinTableNameAttributeItem(Project project, EntityAttributePsi model) {
        super(project, model);
    }

    @Override
    public @NotNull String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.joinTableName");
    }

    @Override
    public @Nullable String doGetValue() {
        // Relies on getJoinTable never returning null, since the result is dereferenced directly.
        return getAttribute().getJoinTable().getName();
    }

    @Override
    protected void setJoinTableValue(@NotNull JoinTable joinTable, @NotNull String value) {
        joinTable.setName(value);
    }
}
