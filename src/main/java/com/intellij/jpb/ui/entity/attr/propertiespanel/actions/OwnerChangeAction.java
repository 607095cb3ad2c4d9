/*
 * Reconciles the form when the owner flag changes on an association attribute. For ONE_TO_MANY it
 * only refreshes the mappedBy choices. For MANY_TO_MANY and ONE_TO_ONE it first decides whether a
 * join table is needed. It then either shows mappedBy and hides the column for the inverse side,
 * or hides mappedBy and prepares the join-table fields for the owning side. On the inverse side, a
 * warning notification appears when the mappedBy target is itself not an owner.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpa.jpb.model.model.AssociationType;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction;
import com.intellij.jpa.jpb.model.util.annotation.JoinTable;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;

public class OwnerChangeAction implements PropertyAction {

  private final Project project;
  private final JpaAttributePropertiesPanel panel;
  private final JpaAttributeForm props;
  private final EntityAttributeBean attributeItem;

  public OwnerChangeAction(Project project, JpaAttributePropertiesPanel panel, JpaAttributeForm props, EntityAttributeBean attributeItem) {
    this.project = project;
    this.panel = panel;
    this.props = props;
    this.attributeItem = attributeItem;
  }

  @Override
  public void fire(String propertyId) {
    EntityAttribute.Cardinality cardinality = (EntityAttribute.Cardinality) props.getPropertyValue("cardinality");
    Datatype attrType = (Datatype) props.getPropertyValue("type");
    // ONE_TO_MANY refreshes mappedBy here and then returns below, since that cardinality offers no
    // owner choice.
    if (cardinality == EntityAttribute.Cardinality.ONE_TO_MANY) {
      panel.initMappedBy(attrType, props);
    }
    if (cardinality != EntityAttribute.Cardinality.MANY_TO_MANY &&
        cardinality != EntityAttribute.Cardinality.ONE_TO_ONE) {
      // no owner available (applies to 1:m and m:1)
      return;
    }
    boolean owner = (Boolean) props.getPropertyValue("owner");

    AssociationType associationType = (AssociationType) props.getPropertyValue("associationType");
    // A join table is needed only when this side owns the relation and the association type is one
    // of the two join-table kinds. For example, owner true with JoinTableMtM gives true, and owner
    // false gives false whatever the type.
    boolean needJoinTable = owner && (associationType == AssociationType.JoinTableMappedBy || associationType == AssociationType.JoinTableMtM);

    // Without a join table, the bean's join table becomes the NULL_ANNOTATION marker and the
    // panel's fields are disabled.
    if (!needJoinTable) {
      // no JOIN_TABLE anywhere
      panel.disableJoinTableFields();
      attributeItem.setJoinTable(JoinTable.NULL_ANNOTATION);
    }

    // The inverse side is described by mappedBy, so the column field is hidden and its value
    // emptied.
    if (!owner) {
      props.setVisibleField("mappedBy", true);
      props.setVisibleField("column", false);
      // remove column name if not needed
      props.setPropertyValue("column", null);

      // init mappedBy combo
      panel.initMappedBy(attrType, props);

      // check owner
      String mappedByValue = (String) props.getPropertyValue("mappedBy");
      // A selected mappedBy value is looked up on the target entity. The cast assumes the type is
      // an Entity whenever mappedBy has a value.
      if (mappedByValue != null) {
        // check if owner is actually an owner
        EntityAttribute attributeMappedBy = ((Entity) attrType).getAttributeEx(mappedByValue);
        String attrName = (String) props.getPropertyValue("name");
        // The warning fires only when the named attribute exists and is not itself an owner; an
        // unknown name passes without notice.
        if (attributeMappedBy != null && !attributeMappedBy.isOwner()) {
          HNotificationManager.getInstance(project).showNotification(
              JpaModelBundle.message("AttributePropertiesPanel.warning.caption"),
              JpaModelBundle.message("AttributePropertiesPanel.warningMappedBy", attrName),
              NotificationType.WARNING
          );
        }
      }
    } else {
      // Join-table generation is skipped when either side has a complex composite key. In that
      // case the fields are disabled and the panel gets the marker.
      if ((attrType instanceof Entity) && !panel.getEntity().isEntityWithComplexCompKey() &&
          !((Entity) attrType).isEntityWithComplexCompKey()) {
        // fill join table
        if (needJoinTable) {
          panel.enableJoinTableFields();
        }
        // A new JoinTable with generated names replaces the current one when the form has no join
        // table name. It also does so when the name is the literal NULL and a join table is
        // needed.
        if (props.getPropertyValue("joinTableName") == null || ("NULL".equals(props.getPropertyValue("joinTableName")) && needJoinTable)) {
          attributeItem.setJoinTable(new JoinTable());
          // Name generation runs in a non-blocking read action that is executed synchronously, so
          // it finishes before mappedBy is cleared below.
          ReadAction.nonBlocking(() -> {
            // generate join table name
            panel.generateJoinTableNames();
            return true;
          }).executeSynchronously();
        }
      } else {
        panel.disableJoinTableFields();
        panel.setJoinTable(JoinTable.NULL_ANNOTATION);
      }
      // The owning side uses no mappedBy, so the field is hidden and its value dropped.
      props.setVisibleField("mappedBy", false);
      // remove mappedBy
      props.setPropertyValue("mappedBy", null);
    }
  }

}
