/*
 * Shows and edits the name of the join table's first inverse join column. The base class handles
 * clearing and creating the join table, and this class only names the column.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JoinTableInverseJoinColumnNameAttributeItem extends JoinTableAttributeItem {
    public JoinTableInverseJoinColumnNameAttributeItem(Project project, EntityAttributePsi model) {
        super(project, model);
    }

    @Override
    protected void setJoinTableValue(@NotNull JoinTable joinTable, @NotNull String value) {
        joinTable.getFirstInverseJoinColumn().setName(value);
    }

    @Override
    public @NotNull String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.inverseJoinColumnName");
    }

    @Override
    public @Nullable String doGetValue() {
        // There are no null checks, so getJoinTable and getFirstInverseJoinColumn must both return
        // an object, even when the attribute carries the NULL_ANNOTATION marker.
        JoinColumn joinColumn = getAttribute().getJoinTable().getFirstInverseJoinColumn();
        return joinColumn.getName();
    }

}
