/*
 * Lays out attribute property fields as label and component pairs, and puts precision and scale
 * side by side in one nested panel. Each attached field gets a listener on its value model. When
 * the value changes, the listener fires the actions registered for that property, in the order
 * they were added, and then notifies the optional attribute listener. A counter is raised around
 * each handler so that isActionsInProgress can report whether one is running.
 * initPropertiesActions replays every registered action once, so dependent fields match the
 * current values.
 */
package com.intellij.jpb.ui.entity.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.ui.StudioMigLayout;
import com.intellij.jpa.jpb.model.ui.entity.AttributePropertyChangedListener;
import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeForm;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.ui.propertyform.JComponentWrapper;
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.JpaAttributeFormFieldFactory;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.components.JBLabel;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public class JpaAttributeForm extends AttributeForm<EntityAttributeBean> {
    /**
     * A list of pairs is used rather than a map, so one property can have several actions and
     * registration order is kept; duplicates are kept too.
     */
    private final List<Pair<String, PropertyAction>> orderedPropertyActions = new ArrayList();
    private final JPanel precisionScaleBox;
    /**
     * A counter rather than a flag stays correct if an action sets another field and that starts a
     * second handler inside the first.
     */
    private final AtomicInteger actionsInProgress = new AtomicInteger();
    private AttributePropertyChangedListener attributePropertyChangedListener;

    public JpaAttributeForm(JpaAttributeFormFieldFactory attributeFormFieldFactory) {
        super(attributeFormFieldFactory);
        // The panel has four columns: precision label, precision field, scale label, scale field.
        // growPrio 200 on columns 1 and 3 sends extra width to the two field columns first.
        // hideMode 3 lets hidden components take no space, and zero insets keep the box aligned
        // with the rest of the form.
        this.precisionScaleBox = new JPanel(new StudioMigLayout((new LC()).insets("0px").fill().hideMode(3), (new AC()).growPrio(200, new int[]{1, 3}), new AC()));
    }

    public void addPropertyListener(String propertyId, final PropertyChangeListener listener) {
        presentationModel.getModel(propertyId).addPropertyChangeListener(propertyId, listener);
    }

    protected void attachField(final String propertyId, JComponentWrapper<JComponent> field) {
        JComponent component = field.getComponent();
        JLabel label = new JBLabel(this.getFieldName(propertyId));
        // The label copies the component's starting visibility, so a field that starts hidden does
        // not leave a lone label behind.
        label.setVisible(component.isVisible());
        if ("precision".equals(propertyId)) {
            // Precision and scale can arrive in either order, so each one makes sure the shared
            // box is already on the form before adding itself.
            this.checkLayoutAdded(this.precisionScaleBox);
            this.precisionScaleBox.add(label, (new CC()).cell(new int[]{0, 0}));
            this.precisionScaleBox.add(component, (new CC()).cell(new int[]{1, 0}).growX());
        } else if ("scale".equals(propertyId)) {
            this.checkLayoutAdded(this.precisionScaleBox);
            this.precisionScaleBox.add(label, (new CC()).cell(new int[]{2, 0}));
            this.precisionScaleBox.add(component, (new CC()).cell(new int[]{3, 0}).growX());
        } else {
            this.add(label);
            CC constraint;
            // Check boxes get no constraint and keep their natural size. Nested panels grow in
            // both directions, and all other components grow only horizontally.
            if (component instanceof JCheckBox) {
                constraint = null;
            } else if (component instanceof JPanel) {
                constraint = (new CC()).grow();
            } else {
                constraint = (new CC()).growX();
            }
            this.add(component, constraint);
        }
        // Stores the label together with the field, so later visibility changes can reach both.
        this.formFields.put(propertyId, new Pair(label, field));

        this.presentationModel.getModel(propertyId).addPropertyChangeListener(propertyId, evt -> {

            // Actions are looked up when the event arrives, so actions added after attachField
            // still fire.
            Collection<PropertyAction> propActions = this.getAllAction(propertyId);
            String propId = evt.getPropertyName();
            this.actionsInProgress.incrementAndGet();
            try {
                for (PropertyAction action : propActions) {
                    action.fire(propId);
                }
                if (attributePropertyChangedListener != null) {
                    attributePropertyChangedListener.onAttributePropertyChanged(propertyId);
                }
            } finally {
                this.actionsInProgress.decrementAndGet();
            }
        });

    }

    private void checkLayoutAdded(JPanel layout) {
        // Compares by identity against the form's direct children only.
        boolean added = Arrays.stream(this.getComponents()).anyMatch((comp) -> {
            return comp == layout;
        });
        if (!added) {
            // skip() leaves the next cell empty, so the box starts one cell later in the form's
            // grid.
            this.add(layout, (new CC()).skip().growX());
        }
    }

    public void setVisibleField(String propertyId, boolean visible) {
        super.setVisibleField(propertyId, visible);
        // Precision and scale share one box, so showing or hiding either one does the same to the
        // whole box.
        if ("precision".equals(propertyId) || "scale".equals(propertyId)) {
            this.precisionScaleBox.setVisible(visible);
        }
    }

    protected void removeAllFields() {
        super.removeAllFields();
        // Removing the box means the next attachField of precision or scale adds it again through
        // checkLayoutAdded.
        this.remove(this.precisionScaleBox);
    }

    public void addAction(String propertyId, PropertyAction action) {
        this.orderedPropertyActions.add(new Pair(propertyId, action));
    }

    /**
     * A linear scan that keeps registration order. equals is called on the stored String id with
     * the given argument.
     */
    private List<PropertyAction> getAllAction(Object propertyId) {
        List<PropertyAction> result = new ArrayList();

        for (Pair<String, PropertyAction> pairAction : orderedPropertyActions) {
            if (pairAction.first.equals(propertyId)) {
                result.add(pairAction.second);
            }
        }

        return result;
    }

    /**
     * Each action is fired with its own property id, in the order it was registered. Pairs whose
     * action is null are skipped.
     */
    public void initPropertiesActions() {
        for (Pair<String, PropertyAction> pairAction : orderedPropertyActions) {
            if (pairAction.second != null) {
                PropertyAction action = pairAction.second;
                action.fire(pairAction.first);
            }
        }
    }

    public String getFieldName(String propertyId) {
        // The bundle key is the property id with a prefix, for example "precision" becomes
        // "AttributePropertiesPanel.precision".
        return JpaModelBundle.messageWithColon("AttributePropertiesPanel." + propertyId);
    }

    public boolean isActionsInProgress() {
        return this.actionsInProgress.get() != 0;
    }

    public void setAttributePropertyChangedListener(AttributePropertyChangedListener attributePropertyChangedListener) {
        this.attributePropertyChangedListener = attributePropertyChangedListener;
    }
}
