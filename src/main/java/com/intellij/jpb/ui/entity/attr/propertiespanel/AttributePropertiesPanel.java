/*
 * A base panel for attribute property editors. It derives column-name overrides for an attribute
 * whose type is an Entity, walking the attributes of that type. Nested embedded attributes are
 * expanded by recursion, which builds a dotted attribute path and an underscore-joined column
 * prefix. Join column generation is passed to EntityUtil, and subclasses report whether their
 * initialization is complete.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel;

import com.google.common.base.Strings;
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.ui.StudioMigPanel;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AttributePropertiesPanel extends StudioMigPanel implements Disposable {
    protected static final Logger log = Logger.getInstance(JpaAttributePropertiesPanel.class);
    public final Project project;

    public AttributePropertiesPanel(@NotNull LC constraints, Project project) {
        super(constraints);
        this.project = project;
    }


    /**
     * Starts the walk at the top level, with no attribute path and no column prefix.
     */
    public Map<String, String> generateAttributeOverrides(EntityAttribute attribute) {
        return this.generateAttributeOverrides(attribute, "", "");
    }

    private Map<String, String> generateAttributeOverrides(EntityAttribute attribute, @Nullable String attrNamePrefix, @Nullable String columnPrefix) {
        // A null type, a null or empty name, or a type that is not an Entity gives an empty
        // immutable map.
        if (attribute.getType() != null && !Strings.isNullOrEmpty(attribute.getName()) && attribute.getType() instanceof Entity) {
            Map<String, String> overrides = new LinkedHashMap();
            Entity attrType = (Entity)attribute.getType();
            // With no prefix, the prefix becomes the underscored attribute name. Otherwise it is
            // prefix + "_" + that name. For example, nested attribute geo under address gets
            // toUnderscore("address") + "_" + toUnderscore("geo").
            columnPrefix = StringUtil.isEmptyOrSpaces(columnPrefix) ? JpaUtils.toUnderscore(attribute.getName()) : columnPrefix + "_" + JpaUtils.toUnderscore(attribute.getName());

            for (EntityAttribute attr : attrType.getAttributes()) {
                // For example, attribute city under the path address is keyed as "address.city".
                String attrName = StringUtil.isEmptyOrSpaces(attrNamePrefix) ? attr.getName() : attrNamePrefix + "." + attr.getName();
                if (!attr.isEmbedded()) {
                    if (attr.isPersistent()) {
                        // The model is copied from the outer attribute and then renamed to
                        // prefix_column. The project's EntityDesignHelper turns it into the final
                        // column name. Attributes that are not persistent add no entry.
                        EntityAttributeModel model = new EntityAttributeModel(attribute);
                        model.setName(columnPrefix + "_" + attr.getColumn());
                        String attribColumn = EntityDesignHelper.getInstance(this.project).generateAttributeColumnName(model);
                        overrides.put(attrName, attribColumn);
                    }
                    continue;
                }
                // nested embedded attributes are expanded recursively, skipping self-references
                if (!attr.equals(attribute)) {
                    // The child call gets the extended path and prefix. putAll lets a later entry
                    // replace an earlier one with the same key, and the LinkedHashMap keeps
                    // insertion order.
                    Map<String, String> childOverrides = this.generateAttributeOverrides(attr, attrName, columnPrefix);
                    overrides.putAll(childOverrides);
                }
            }
            return overrides;
        } else {
            return Collections.emptyMap();
        }
    }
    public abstract boolean isInitCompleted();

    public LinkedHashMap<String, String> generateJoinColumns(EntityAttribute attr, Entity attrType) {
        return EntityUtil.generateJoinColumns(attr, attrType);
    }
}
