/*
 * Keeps the temporalType field in step with the chosen datatype. For Date or Calendar,
 * temporalType is shown and set to DATE if it is still empty. For any other type, it is cleared
 * and hidden.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;

public class TypeTemporalChangeAction
        implements PropertyAction {

    private JpaAttributeForm props;

    public TypeTemporalChangeAction(JpaAttributeForm props) {
        this.props = props;
    }

    public void fire(String propertyId) {
        // The cast assumes the source property holds a Datatype. Any other value type throws
        // ClassCastException.
        Datatype selectedType = (Datatype) props.getPropertyValue(propertyId);
        if (Datatypes.BasicDatatype.Date.equals(selectedType)
                || Datatypes.BasicDatatype.Calendar.equals(selectedType)) {
            // DATE is applied only when no temporalType is set yet, so an existing one is kept.
            if (props.getPropertyValue("temporalType") == null) {
                props.setPropertyValue("temporalType", EntityAttribute.TemporalType.DATE);
            }
            props.setVisibleField("temporalType", true);
        } else {
            // For non-temporal types, the value is cleared before the field is hidden, so no
            // leftover temporal type remains.
            props.setPropertyValue("temporalType", null);
            props.setVisibleField("temporalType", false);
        }
    }
}
