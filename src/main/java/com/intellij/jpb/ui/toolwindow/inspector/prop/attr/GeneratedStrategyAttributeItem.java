/*
 * Offers a choice of generation strategy for an entity attribute and stores it through the model.
 * The option set always starts with null, meaning no strategy, and then depends on the attribute's
 * type and on the Jakarta 3.1 project check. UUID-typed attributes get AUTO, plus UUID when the
 * check passes. Other types get every strategy, with UUID removed when the check fails.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneratedStrategyAttributeItem extends AttributeItem<EntityAttribute.GeneratedStrategy> implements OptionsTableItem<EntityAttribute.GeneratedStrategy> {

    public GeneratedStrategyAttributeItem(Project project, EntityAttributePsi model) {
        super(project, model);
    }

    @Override
    public @NotNull String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.generatedStrategy");
    }

    @Override
    public @Nullable EntityAttribute.GeneratedStrategy doGetValue() {
        return getAttribute().getGeneratedStrategy();
    }


    @Override
    protected void setValueAndCommitToPsi(@NotNull EntityAttributeModel psi, @Nullable EntityAttribute.GeneratedStrategy value) {
        psi.setGeneratedStrategy(value);
        // Only SEQUENCE and TABLE keep a generator name, so choosing any other strategy, or null,
        // clears it and no stale name is left behind.
        if(!EntityAttribute.GeneratedStrategy.SEQUENCE.equals(value) && !EntityAttribute.GeneratedStrategy.TABLE.equals(value)) {
            psi.setGeneratorName(null);
        }
    }

    @Override
    public LinkedHashSet<EntityAttribute.GeneratedStrategy> getOptions() {
        LinkedHashSet<EntityAttribute.GeneratedStrategy> res = new LinkedHashSet<>();
        // LinkedHashSet keeps insertion order, so the empty choice is listed first.
        res.add(null);
        if(Datatypes.BasicDatatype.UUID.equals(getAttribute().getType())){
            res.add(EntityAttribute.GeneratedStrategy.AUTO);
            if(JpaUtils.isJakarta3_1Project(project)) {
                res.add(EntityAttribute.GeneratedStrategy.UUID);
            }
        } else {
            // values() comes in declaration order, and removing UUID below leaves the remaining
            // entries in that order.
            res.addAll(Arrays.asList(EntityAttribute.GeneratedStrategy.values()));
            if(!JpaUtils.isJakarta3_1Project(project)) {
                res.remove(EntityAttribute.GeneratedStrategy.UUID);
            }
        }
        return res;
    }
}
