/*
 * Shows the unique field for datatype and enum mappings and for association mappings that map to a
 * single column. In every other case, including a null mapping type, it sets unique to false and
 * then hides it.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;

public class UpdateUniqueVisibleAction implements PropertyAction {
    private JpaAttributeForm props;

    public UpdateUniqueVisibleAction(JpaAttributeForm props) {
        this.props = props;
    }

    @Override
    public void fire(String propertyId) {
        EntityAttribute.MappingType mappingType = (EntityAttribute.MappingType) props.getPropertyValue("mappingType");
        EntityAttribute.Cardinality cardinalityValue = (EntityAttribute.Cardinality) props.getPropertyValue("cardinality");
        // A null or non-Boolean owner value counts as not owner.
        boolean isOwner = Boolean.TRUE.equals(props.getPropertyValue("owner"));

        if (mappingType != EntityAttribute.MappingType.DATATYPE &&
                mappingType != EntityAttribute.MappingType.ENUM &&
                !hasColumnAssociation(mappingType, cardinalityValue, isOwner)) {
            // Cleared before hiding so a hidden field does not keep a true value.
            props.setPropertyValue("unique", false);
            props.setVisibleField("unique", false);
        } else {
            props.setVisibleField("unique", true);
        }
    }

    /**
     * True only for an association with MANY_TO_ONE, or ONE_TO_ONE or ONE_TO_MANY when owning;
     * MANY_TO_MANY or a null cardinality gives false. For example, a non-owning ONE_TO_ONE gives
     * false, so unique is hidden.
     */
    private boolean hasColumnAssociation(EntityAttribute.MappingType mappingType,
                                         EntityAttribute.Cardinality cardinalityValue,
                                         boolean isOwner) {
        return mappingType == EntityAttribute.MappingType.ASSOCIATION &&
                cardinalityValue != null &&
                cardinalityValue != EntityAttribute.Cardinality.MANY_TO_MANY &&
                (cardinalityValue == EntityAttribute.Cardinality.MANY_TO_ONE || isOwner);
    }
}
