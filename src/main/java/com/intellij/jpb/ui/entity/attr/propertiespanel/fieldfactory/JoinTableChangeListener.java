/*
 * Writes each new value of a watched property into the join table name of one attribute model, and
 * creates the join table when the model has none yet.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory;

import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class JoinTableChangeListener implements PropertyChangeListener {

    private final EntityAttributeModel attributePrev;

    public JoinTableChangeListener(EntityAttributeModel attributePrev) {
        this.attributePrev = attributePrev;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        setJoinTableName(attributePrev, (String) event.getNewValue());
    }

    private void setJoinTableName(EntityAttributeModel attribute, String name) {
        JoinTable currJoinTable = attribute.getJoinTable();
        // The identity check treats NULL_ANNOTATION as the static "no join table" placeholder: it
        // is replaced by a new JoinTable, because renaming it would change the shared constant.
        if (currJoinTable == JoinTable.NULL_ANNOTATION) {
            attribute.setJoinTable(new JoinTable(name));
        } else {
            currJoinTable.setName(name);
        }
    }
}
