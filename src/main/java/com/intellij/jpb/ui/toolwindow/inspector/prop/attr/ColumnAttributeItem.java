/*
 * Edits the database column name of an attribute, showing the physical name when one is set and
 * otherwise the logical column. A write sets both the physical and the logical column to the same
 * value. resolveValue also stores the name as converted by the project's physical naming strategy,
 * and getColumnName returns it. A generated name is offered as the input prompt.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.openapi.project.Project;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColumnAttributeItem extends AttributeItem<String> {
    public ColumnAttributeItem(final Project project, final EntityAttributePsi attribute) {
        super(project, attribute);
    }

    /**
     * Stays null until resolveValue has run at least once.
     */
    private String columnName = null;

    @NotNull
    @Override
    public String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.column");
    }

    @Override
    public PTableItem<String> resolveValue() {
        final PTableItem<String> resolvedItem = super.resolveValue();
        // When the cached value is empty, the attribute's column is used instead for the naming
        // conversion.
        final String value = cachedValue.isEmpty() ? getAttribute().getColumn() : cachedValue;
        // For example, a value of "orderDate" becomes whatever the project strategy maps it to,
        // and that result is what getColumnName returns.
        columnName = PhysicalNamingStrategy.getInstance(project).toColumnName(value);
        return resolvedItem;
    }

    @Nullable
    @Override
    public String doGetValue() {
        final String columnPhysical = getAttribute().getColumnPhysical();
        // A blank physical name, such as "  ", falls back to the column value.
        return StringUtils.isNotBlank(columnPhysical) ? columnPhysical : getAttribute().getColumn();
    }

    @Override
    protected void setValueAndCommitToPsi(@NotNull final EntityAttributeModel attributeModel, @Nullable final String value) {
        attributeModel.setColumnPhysical(value);
        // Both fields are kept equal, so clearing to the default sets both to null.
        attributeModel.setColumn(value);
    }

    @Nullable
    @Override
    public String getInputPrompt() {
        // The prompt is a column name built from the attribute's name, mapping type, cardinality,
        // type and owner flag.
        return EntityDesignHelper.getInstance(project).generateAttributeColumnNameWithoutUnderscore(
                getAttribute().getName(),
                getAttribute().getMappingType(),
                getAttribute().getCardinality(),
                getAttribute().getType(),
                getAttribute().isOwner()
        );
    }

    /**
     * Returns null if called before resolveValue.
     */
    public String getColumnName() {
        return columnName;
    }
}
