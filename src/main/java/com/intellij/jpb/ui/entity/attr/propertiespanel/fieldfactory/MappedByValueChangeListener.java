/*
 * Reacts to a change of an attribute's mappedBy value in the attribute properties panel, ignoring
 * events that arrive before the panel finishes initializing. When the new value is the panel's
 * create-item marker and the attribute is one-to-many, one-to-one or many-to-many, it builds the
 * inverse attribute on the related entity. The inverse attribute's cardinality, owner flag,
 * column, association type, collection type and join settings are derived from the current form.
 * It then opens a create window for that attribute with the derived properties locked. Afterwards
 * any non-null new value, the marker included, is stored as mappedBy on the previous attribute
 * model.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory;

import com.google.common.collect.ImmutableList;
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.AssociationType;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality;
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.jpb.ui.entity.attr.CreateAttributeWindow;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Objects;

public class MappedByValueChangeListener implements PropertyChangeListener {

    // Properties of the generated mappedBy attribute that cannot be edited
    public static final List<String> READ_ONLY_PROPERTIES = ImmutableList.of(
            "mappingType",
            "cardinality",
            "type",
            "owner",
            "direction",
            "associationType",
            "joinTableName",
            "joinColumnName",
            "inverseJoinColumnName"
    );

    private final Project project;
    private final JpaAttributePropertiesPanel panel;
    /**
     * Form of the attribute being edited; cardinality, type, owner, associationType and
     * collectionType are read from it.
     */
    private final JpaAttributeForm props;
    /**
     * Entity that owns the edited attribute; the inverse attribute points back to it and takes its
     * name from its class name.
     */
    private final EntityModel entity;
    /**
     * Model that receives each non-null new mappedBy value.
     */
    private final EntityAttributeModel attributePrev;

    public MappedByValueChangeListener(Project project,
                                       JpaAttributePropertiesPanel panel,
                                       JpaAttributeForm props,
                                       EntityModel entity,
                                       EntityAttributeModel attributePrev) {
        this.project = project;
        this.panel = panel;
        this.props = props;
        this.entity = entity;
        this.attributePrev = attributePrev;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Ignore changes until the panel is fully initialized
        if (!this.panel.isInitCompleted()) {
            return;
        }
        // The new value must be a String or null; any other type fails this cast with a
        // ClassCastException.
        String value = (String) event.getNewValue();
        Object cardinality = props.getPropertyValue("cardinality");

        // MANY_TO_ONE and any other cardinality skip creation and only record the value below.
        if (Objects.equals(JpaAttributePropertiesPanel.CREATE_ITEM, value) &&
                (
                        cardinality == Cardinality.ONE_TO_MANY ||
                        cardinality == Cardinality.ONE_TO_ONE ||
                        cardinality == Cardinality.MANY_TO_MANY
                )) {
            Datatype attrType = (Datatype) props.getPropertyValue("type");
            Entity relatedEntity;
            // A null type also fails this instanceof check and ends in the exception.
            if (attrType instanceof Entity) {
                relatedEntity = (Entity) attrType;
            } else {
                throw new IllegalStateException("Related datatype for bidirectional mapping should be instance of Entity class");
            }

            // For example, class name "OrderLine" gives "orderLine", which many-to-many pluralizes
            // to a collection-style name.
            String invName = lowerCaseFirst(entity.getClassName());
            if (cardinality == Cardinality.MANY_TO_MANY) {
                invName = StringUtil.pluralize(invName);
            }

            MappingType invMappingType = MappingType.ASSOCIATION;
            Cardinality invCardinality;
            boolean owner = false;
            // One-to-many maps to many-to-one with owner left false; the other two cardinalities
            // mirror themselves and invert this side's owner flag. That flag must be non-null,
            // because the Boolean is unboxed.
            if (cardinality == Cardinality.ONE_TO_MANY) {
                invCardinality = Cardinality.MANY_TO_ONE;
            } else if (cardinality == Cardinality.ONE_TO_ONE) {
                invCardinality = Cardinality.ONE_TO_ONE;
                // The inverse side owns the relation only if this side does not
                owner = ! (Boolean) props.getPropertyValue("owner");
            } else { // Cardinality.MANY_TO_MANY == cardinality
                invCardinality = Cardinality.MANY_TO_MANY;
                // The inverse side owns the relation only if this side does not
                owner = ! (Boolean) props.getPropertyValue("owner");
            }
            EntityDesignHelper entityDesignHelper = EntityDesignHelper.getInstance(project);
            // The column name depends on the owner flag, so it is computed only after owner is
            // settled.
            String invColumn = entityDesignHelper.generateAttributeColumnName(invName, invMappingType, invCardinality, entity, owner);
            EntityAttributeModel mappedByAttribute = new EntityAttributeModel(
                    invName, entity,
                    invMappingType,
                    invColumn,
                    invCardinality
            );
            // Without an association type on this side, the inverse keeps its constructor default.
            AssociationType associationType = (AssociationType) props.getPropertyValue("associationType");
            if (associationType != null) {
                mappedByAttribute.setAssociationType(associationType.getInverseType());
            }
            mappedByAttribute.setCollectionType((Datatypes.CollectionDatatype) props.getPropertyValue("collectionType"));
            mappedByAttribute.setOwner(owner);

            // Only the owning side of a many-to-many gets a join table.
            if (cardinality == Cardinality.MANY_TO_MANY && owner) {
                mappedByAttribute.setJoinTable(new JoinTable());
            }
            // With a composite key on this entity, the panel generates the join columns that
            // reference it.
            if (entity.getCompKeyType() != null) {
                mappedByAttribute.setJoinColumns(panel.generateJoinColumns(mappedByAttribute, entity));
            }

            String windowCaption = JpaModelBundle.message("AttributePropertiesPanel.createMappedAttribute");
            CreateAttributeWindow createAttributeWindow = new CreateAttributeWindow(project, relatedEntity, mappedByAttribute, windowCaption, false);
            // Lock the properties that are derived from this attribute
            createAttributeWindow.setReadOnly(READ_ONLY_PROPERTIES, true);
            // For these cardinalities owner was computed as the inverse of this side, so it is
            // locked too; for one-to-many it stays editable.
            if (cardinality == Cardinality.MANY_TO_MANY || cardinality == Cardinality.ONE_TO_ONE) {
                createAttributeWindow.setReadOnly("owner", true);
            }
            createAttributeWindow.setCheckInverseAttributeEnabled(false);
            panel.showInverseAttributeWindow(createAttributeWindow, entity, relatedEntity);
        } // if need to create related attribute

        // A null value leaves the existing mappedBy unchanged.
        if (value != null) {
            this.attributePrev.setMappedBy(value);
        }
    }

    private String lowerCaseFirst(String s) {
        // "Customer" becomes "customer", a single character is lowercased whole, "" is returned as
        // "", and a null argument throws.
        return (s.length() > 1) ? Character.toLowerCase(s.charAt(0)) + s.substring(1) : s.toLowerCase();
    }
}
