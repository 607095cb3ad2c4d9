/*
 * Shows the jdbcTypeCode field only for ENUM or DATATYPE mappings in a project that JpaUtils
 * reports as using Hibernate 6.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class JdbcTypeCodeAction implements PropertyAction {
  private final Project              project;
  private final Module          module;
  private final JpaAttributeForm props;

  public JdbcTypeCodeAction(Project project, Module module, JpaAttributeForm props) {
    this.project = project;
    this.module = module;
    this.props = props;
  }

  @Override
  public void fire(String propertyId) {
    // The mapping type is read directly, whatever property fired; == compares enum constants, so a
    // null or other value fails both tests.
    Object mappingValue = props.getPropertyValue("mappingType");
    // When either condition fails the field is hidden, but its value is not cleared.
    props.setVisibleField(
        "jdbcTypeCode",
        (mappingValue == EntityAttribute.MappingType.ENUM || mappingValue == EntityAttribute.MappingType.DATATYPE)
            && JpaUtils.isHibernate6Project(project, module)
    );
  }
}
