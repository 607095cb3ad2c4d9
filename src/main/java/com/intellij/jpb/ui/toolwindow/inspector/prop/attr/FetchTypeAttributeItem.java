/*
 * Presents an entity attribute's fetch type as a choice in a property table and writes the chosen
 * value back through the model. resolveValue caches the attribute's cardinality before delegating
 * to the base class, and getDefaultValue reads only that cache. For to-many attributes, LAZY is
 * listed first and is the default; for all others, EAGER is.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FetchTypeAttributeItem extends AttributeItem<EntityAttribute.FetchType> implements OptionsTableItem<EntityAttribute.FetchType> {

    /**
     * Cardinality seen at the last resolveValue call; while it is still null, getDefaultValue
     * answers EAGER.
     */
    private EntityAttribute.Cardinality cardinality = null;

    public FetchTypeAttributeItem(Project project, EntityAttributePsi model) {
        super(project, model);
    }

    @Override
    public @NotNull String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.fetchType");
    }

    @Override
    public @Nullable EntityAttribute.FetchType doGetValue() {
        return getAttribute().getFetchType();
    }


    @Override
    protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel psi, @Nullable EntityAttribute.FetchType value) {
        psi.setFetchType(value);
        // LAZY turns the Lombok toString include off, and any other value, null included, turns it
        // on; for example, choosing EAGER sets it to true.
        psi.setLombokToStringInclude(value != EntityAttribute.FetchType.LAZY);
    }

    @Override
    public LinkedHashSet<EntityAttribute.FetchType> getOptions() {
        LinkedHashSet<EntityAttribute.FetchType> res = new LinkedHashSet<>();
        // The natural default for the cardinality goes first, and a null cardinality takes the
        // single-valued branch.
        EntityAttribute.Cardinality cardinality = getAttribute().getCardinality();
        if (cardinality != null && cardinality.isMany()) {
            res.add(EntityAttribute.FetchType.LAZY);
            res.add(EntityAttribute.FetchType.EAGER);
        } else {
            res.add(EntityAttribute.FetchType.EAGER);
            res.add(EntityAttribute.FetchType.LAZY);
        }
        return res;
    }

    @Override
    public PTableItem<EntityAttribute.FetchType> resolveValue() {
        // Refreshed before delegating so that the default matches the attribute being resolved.
        cardinality = getAttribute().getCardinality();
        return super.resolveValue();
    }

    @Override
    public @Nullable EntityAttribute.FetchType getDefaultValue() {
        return cardinality != null && cardinality.isMany() ? EntityAttribute.FetchType.LAZY : EntityAttribute.FetchType.EAGER;
    }
}
