/*
 * Factory methods for PropertyAction callbacks that change a target field of a JpaAttributeForm.
 * Each action reads the source property's current value from the form, using the id passed to
 * fire. Only if that value equals onValue, by Objects.equals, does it act: enable and show the
 * target, disable and hide it (optionally clearing it), or set it to a fixed value. cleanField is
 * the exception and clears its target on every call.
 */
package com.intellij.jpb.ui.entity.attr;

import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;

import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class PropertyActions {

    /**
     * Through this overload the target is also marked not required when enabled, because required
     * starts as false.
     */
    public static PropertyAction enableAction(Object onValue, String targetPropertyId, JpaAttributeForm form) {
        return new PropertyActions.EnableAction(onValue, targetPropertyId, form);
    }

    public static PropertyAction enableAction(Object onValue, String targetPropertyId, JpaAttributeForm form, boolean required) {
        return new PropertyActions.EnableAction(onValue, targetPropertyId, form, required);
    }

    /**
     * This overload never clears the target's value.
     */
    public static PropertyAction disableAction(Object onValue, String targetPropertyId, JpaAttributeForm form) {
        return new PropertyActions.DisableAction(onValue, targetPropertyId, form, false);
    }

    public static PropertyAction disableAction(Object onValue, String targetPropertyId, JpaAttributeForm form, Boolean setNull) {
        return new PropertyActions.DisableAction(onValue, targetPropertyId, form, setNull);
    }

    public static PropertyAction setValue(Object onValue, String targetPropertyId, Object targetNewValue, JpaAttributeForm form) {
        return new PropertyActions.SetValueAction(onValue, targetPropertyId, targetNewValue, form);
    }

    public static PropertyAction cleanField(String targetPropertyId, JpaAttributeForm form) {
        // Clears the target on every fire, whatever the source value is.
        return (propertyId) -> {
            form.setPropertyValue(targetPropertyId, null);
        };
    }

    static class EnableAction implements PropertyAction {
        private final Object onValue;
        private final String targetPropertyId;
        private final JpaAttributeForm form;
        /**
         * A null value passed to the second constructor leaves the target's required state
         * unchanged.
         */
        private Boolean required = false;

        EnableAction(Object onValue, String targetPropertyId, JpaAttributeForm form) {
            this.onValue = onValue;
            this.targetPropertyId = targetPropertyId;
            this.form = form;
        }

        EnableAction(Object onValue, String targetPropertyId, JpaAttributeForm form, Boolean required) {
            this.onValue = onValue;
            this.targetPropertyId = targetPropertyId;
            this.form = form;
            this.required = required;
        }

        public void fire(String propertyId) {
            Object propertyValue = this.form.getValueModel(propertyId).getValue();
            // Nothing happens when the value does not match. To reverse the effect, a
            // DisableAction for the other value has to be registered as well.
            if (Objects.equals(propertyValue, this.onValue)) {
                this.form.setEnabledField(this.targetPropertyId, true);
                this.form.setVisibleField(this.targetPropertyId, true);
                if (required != null) {
                    this.form.setRequiredField(this.targetPropertyId, required);
                }
            }
        }
    }

    static class DisableAction implements PropertyAction {
        private Object onValue;
        private String targetPropertyId;
        private JpaAttributeForm form;
        private Boolean setNull;

        DisableAction(Object onValue, String targetPropertyId, JpaAttributeForm form, Boolean setNull) {
            this.onValue = onValue;
            this.targetPropertyId = targetPropertyId;
            this.form = form;
            this.setNull = setNull;
        }

        public void fire(String propertyId) {
            Object propertyValue = this.form.getValueModel(propertyId).getValue();
            if (Objects.equals(propertyValue, this.onValue)) {
                // The component is disabled directly through getField, rather than through the
                // form's setEnabledField.
                JComponent target = this.form.getField(this.targetPropertyId);
                target.setEnabled(false);
                this.form.setVisibleField(this.targetPropertyId, false);
                this.form.setRequiredField(this.targetPropertyId, false);
                // setNull is a boxed Boolean, so a null value here throws NullPointerException
                // when it is unboxed.
                if (setNull) {
                    // Check boxes are reset to false instead of null, so they get a plain boolean
                    // value.
                    if (target instanceof JCheckBox) {
                        this.form.setPropertyValue(this.targetPropertyId, false);
                    } else {
                        this.form.setPropertyValue(this.targetPropertyId, null);
                    }

                }
            }
        }
    }

    static class SetValueAction implements PropertyAction {
        Object onValue;
        String targetPropertyId;
        Object targetNewValue;
        JpaAttributeForm form;

        SetValueAction(Object onValue, String targetPropertyId, Object targetNewValue, JpaAttributeForm form) {
            this.onValue = onValue;
            this.targetPropertyId = targetPropertyId;
            this.targetNewValue = targetNewValue;
            this.form = form;
        }

        public void fire(String propertyId) {
            Object propertyValue = this.form.getValueModel(propertyId).getValue();
            // The target's value is overwritten only while the source value equals onValue. Other
            // values leave it as it is.
            if (Objects.equals(propertyValue, this.onValue)) {
                this.form.setPropertyValue(this.targetPropertyId, this.targetNewValue);
            }

        }
    }
}
