/*
 * Suggests an attribute name from the selected type. It only acts when the name field is enabled,
 * the type is an entity or a simple enum, and the user has not edited the name. The type's class
 * name is pluralized for to-many cardinalities and then decapitalized.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.SimpleEnumPsiType;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

public class GenerateAttributeNameAction implements PropertyAction {
  private final JpaAttributeForm        props;
  private final Project              project;
  private final JpaAttributePropertiesPanel panel;

  public GenerateAttributeNameAction(Project project, JpaAttributeForm props, JpaAttributePropertiesPanel panel) {
    this.props = props;
    this.project = project;
    this.panel = panel;
  }

  @Override
  public void fire(String propertyId) {
    // A disabled name field is never overwritten, whatever the type.
    if (props.isEnabledField("name")) {
      Datatype attrType = (Datatype) props.getPropertyValue("type");
      // Only entity and simple-enum types produce a name; any other Datatype leaves the name
      // untouched. The cast above throws if the type property holds something that is not a
      // Datatype.
      if (attrType instanceof Entity || attrType instanceof SimpleEnumPsiType) {
        String className = attrType.getClassName();
        EntityAttribute.Cardinality cardinality =
                (EntityAttribute.Cardinality) props.getPropertyValue("cardinality");
        // For example, a class name "Order" with a cardinality whose isMany is true becomes
        // "Orders" and then "orders"; a null cardinality keeps the singular form, "order".
        if (cardinality != null && cardinality.isMany()) {
          className = StringUtil.pluralize(className);
        }
        // A name the user changed by hand is kept; the panel tracks that flag.
        if (!panel.isNameWasChanged()) {
          props.setPropertyValue("name", StringUtil.decapitalize(className));
        }
      }
    }
  }
}
