/*
 * Reacts to a change of an attribute's type in the properties form by showing, hiding, clearing
 * and defaulting the fields that depend on that type. fire reads the new type from the form and
 * the previous one from attributePrev. It then updates, in order, the temporal type, the ID
 * generator fields, BigDecimal precision and scale, and either mappedBy and cardinality for entity
 * types or converters for other types. After that come the element collection columns, LOB and
 * length. Near the end it copies the new type and mapping type into attributePrev, so the next
 * call compares against this one; number format and enum length are adjusted after that copy.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.LobAnnotation;
import com.intellij.jpa.jpb.model.model.BaseEntity;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.ui.propertyform.FormComboBox;
import com.intellij.jpb.ui.RelatedAttributeRemover;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.CardinalityField;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Action that will be fired after type was changed.
 */
public class TypeChangedAction implements PropertyAction {

    /**
     * Written into the form when BigDecimal is chosen and the stored value is 0: precision 0
     * becomes 19 and scale 0 becomes 2.
     */
    public static final int DEFAULT_PRECISION = 19;
    public static final int DEFAULT_SCALE = 2;
    /**
     * Values are read from form, while field visibility is switched on both panel and props.
     */
    private final JpaAttributePropertiesPanel panel;
    private final JpaAttributeForm form;

    /**
     * Type and mapping type seen by the previous fire; compared with the new type to decide
     * whether mappedBy is reset, then overwritten near the end of fire.
     */
    private final EntityAttributeModel attributePrev;
    // Current Attribute
    private final EntityAttributeBean attributeItem;
    //Properties form
    private final JpaAttributeForm props;
    private final EntityModel entity;
    private final RelatedAttributeRemover relatedAttributeRemover;


    public TypeChangedAction(JpaAttributePropertiesPanel panel, JpaAttributeForm form,
                             EntityAttributeModel attributePrev, EntityAttributeBean attributeItem,
                             JpaAttributeForm props, EntityModel entity, RelatedAttributeRemover relatedAttributeRemover) {
        this.panel = panel;
        this.form = form;
        this.attributePrev = attributePrev;
        this.attributeItem = attributeItem;
        this.props = props;
        this.entity = entity;
        this.relatedAttributeRemover = relatedAttributeRemover;
    }

    @Override
    public void fire(String propertyId) {

        // propertyId names the field holding the new type; it may be null, which fails every
        // instanceof test below and hides the converter.
        Datatype type = (Datatype) form.getValueModel(propertyId).getValue();
        Datatype prevType = attributePrev.getType();

        EntityAttribute.MappingType mappingValue = (EntityAttribute.MappingType) form.getValueModel("mappingType").getValue();
        // attributeOverrides is set before the transient check, so it applies to transient
        // attributes too.
        boolean showAttributeOverrides = mappingValue == EntityAttribute.MappingType.EMBEDDED;
        panel.setVisibleField("attributeOverrides", showAttributeOverrides);
        // Transient attributes get no column updates, and attributePrev is not updated for them.
        if (attributeItem.isTransient()) {
            return;
        }

        EntityAttributeModel attributeModel = attributeItem.getItem();

        // Any type other than Date clears the temporal type, so switching away from Date drops a
        // stale DATE setting.
        if (Datatypes.BasicDatatype.Date == type) {
            attributeModel.setTemporalType(EntityAttribute.TemporalType.DATE);
        } else {
            attributeModel.setTemporalType(null);
        }

        // Only these types get generator fields; the strategy is shown only for an ID that is not
        // embedded, and SequenceTypeAction then refreshes the sequence-specific fields.
        if (Arrays.asList(Datatypes.BasicDatatype.Integer, Datatypes.BasicDatatype.Long, Datatypes.BasicDatatype.PInt, Datatypes.BasicDatatype.PLong, Datatypes.BasicDatatype.UUID).contains(type)) {
            boolean isNonEmbeddableId = attributeModel.isId() && !attributeItem.isEmbedded();
            props.setVisibleField("generatedStrategy", isNonEmbeddableId);
            new SequenceTypeAction(props, panel).fire("sequenceType");
        } else {
            List<String> sequenceGeneratorFields = Arrays.asList(
                    "generatedStrategy",
                    "sequenceType",
                    "generatorName",
                    "sequenceOrTableGeneratorName",
                    "allocationSize",
                    "initialValue");
            for (String field : sequenceGeneratorFields) {
                props.setVisibleField(field, false);
            }
        }

        if (Datatypes.BasicDatatype.BigDecimal == type) {
            props.setVisibleField("scale", true);
            props.setVisibleField("precision", true);

            // Objects.equals with a boxed 0 matches only an Integer zero; null or any other stored
            // value is kept.
            if (Objects.equals(0, form.getPropertyValue("precision"))) {
                form.setPropertyValue("precision", DEFAULT_PRECISION);
            }
            if (Objects.equals(0, form.getPropertyValue("scale"))) {
                form.setPropertyValue("scale", DEFAULT_SCALE);
            }
        } else {
            props.setVisibleField("scale", false);
            props.setVisibleField("precision", false);
        }

        // mappedBy is cleared and its options rebuilt only when a previous type existed, differs
        // from the new one, and the previous mapping was an association.
        if (prevType != null && !prevType.equals(type) && attributePrev.getMappingType() == EntityAttribute.MappingType.ASSOCIATION) {
            form.setPropertyValue("mappedBy", null);
            panel.initMappedBy(type, form);
        }

        if (type instanceof Entity) {
            panel.setVisibleField("converter", false);
            CardinalityField cardinalityField = (CardinalityField) form.getFieldNN("cardinality");
            // The cardinality is captured before the options are changed, so it can be re-selected
            // below if it is still offered.
            EntityAttribute.Cardinality cardinality = cardinalityField.getSelectedCardinality();
            // A BaseEntity target in an entity that is not a mapped superclass loses ONE_TO_MANY;
            // otherwise the panel's full option list is added back.
            if(type instanceof BaseEntity && !entity.isMappedSuperclass()) {
                cardinalityField.removeCardinality(EntityAttribute.Cardinality.ONE_TO_MANY);
            } else {
                cardinalityField.addCardinality(panel.getCardinalityOptions());
            }

            if (cardinalityField.containsCardinality(cardinality)) {
                cardinalityField.setSelectedCardinality(cardinality);
            }

            // This uses the captured cardinality even if it was just removed from the options.
            if (cardinality == EntityAttribute.Cardinality.ONE_TO_MANY || cardinality == EntityAttribute.Cardinality.MANY_TO_MANY || cardinality == EntityAttribute.Cardinality.ONE_TO_ONE) {
                panel.initMappedBy(type, form);
            }

            // Join table fields are enabled only for an owning many-to-many when the panel's
            // entity is not embeddable and neither side is an entity with a complex composite key.
            if (cardinality == EntityAttribute.Cardinality.MANY_TO_MANY && attributeItem.isOwner() && !panel.getEntity().isEmbeddable() &&
                    !((Entity) type).isEntityWithComplexCompKey() && !panel.getEntity().isEntityWithComplexCompKey()) {
                panel.enableJoinTableFields();
            }
            panel.updateVisibleColumnField((Entity) type, form);
        } else {
            ((FormComboBox) form.getFieldNN("mappedBy")).removeAllElements();

            // The converter is shown only for a non-null type on an attribute that is not an ID,
            // element collection or version.
            panel.setVisibleField("converter", type != null && !attributeItem.isId() && !attributeItem.isElementCollection() && !attributeItem.isVersion());
            panel.initConvertersField(type, form);
        }

        // For element collections the column is hidden only for an embeddable entity type, and
        // collectionTableJoinColumn needs an ID that is neither embedded nor of composite key
        // type.
        if (mappingValue == EntityAttribute.MappingType.ELEMENT_COLLECTION) {
            boolean columnEnabled = !(type instanceof Entity) || !((Entity) type).isEmbeddable();
            panel.setVisibleField("column", columnEnabled);
            EntityAttribute idAttribute = entity.getIdAttributeOrNull();
            panel.setVisibleField("collectionTableJoinColumn", idAttribute != null && !idAttribute.isEmbedded() && !idAttribute.isCompKeyType());
        }

        // LOB is shown and checked for LOB types that are not IDs; the string block below then
        // forces it back to false.
        boolean lobType = LobAnnotation.LOB_TYPES.contains(type) && !attributeModel.isId();
        props.setVisibleField("lob", lobType);
        props.setPropertyValue("lob", lobType);
        if (type instanceof Datatypes.BasicDatatype && ((Datatypes.BasicDatatype) type).isString()) {
            props.setVisibleField("length", true);
            props.setPropertyValue("lob", false);
            // The default length of "255" is written only after initialization and when the
            // previous type was not String, so a saved length survives form loading.
            if(panel.isInitCompleted() && prevType != Datatypes.BasicDatatype.String) {
                props.setPropertyValue("length", String.valueOf(255));
            }
        } else {
            props.setVisibleField("length", false);
            props.setPropertyValue("length", null);
        }

        // Recorded here so the next fire compares against this type.
        attributePrev.setType(type);
        attributePrev.setMappingType(attributeModel.getMappingType());

        boolean visibleNumberField = Datatypes.NUMERIC_DATATYPES.contains(type) && !attributeModel.isId();
        props.setVisibleField("numberFormat", visibleNumberField);
        props.setVisibleField("numberFormatStyle", visibleNumberField);

        // Runs after the string block, so for enum mappings the length field is shown only for the
        // STRING enum type.
        if (mappingValue == EntityAttribute.MappingType.ENUM) {
            EntityAttribute.EnumType currentEnumType = attributeItem.getEnumType();
            props.setVisibleField("length", currentEnumType == EntityAttribute.EnumType.STRING);
        }
    }
}
