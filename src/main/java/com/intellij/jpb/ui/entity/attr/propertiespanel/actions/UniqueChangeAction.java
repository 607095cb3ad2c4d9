/*
 * Property action that holds a project, an entity model and an attribute form; its fire method
 * leaves the form unchanged for every property.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.openapi.project.Project;

public class UniqueChangeAction implements PropertyAction {

    private final Project project;
    private final EntityModel entity;
    private final JpaAttributeForm props;

    public UniqueChangeAction(Project project, EntityModel entity, JpaAttributeForm props) {
        this.project = project;
        this.entity = entity;
        this.props = props;
    }

    @Override
    public void fire(String propertyId) {
    }
}
