/*
 * Shows the time-zone storage type field only for zoned time types in Hibernate 6 projects.
 * Otherwise it clears the value and hides the field.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

class TimeZoneStorageChangeAction(project: Project, module: Module?, private val props: JpaAttributeForm) : PropertyAction {

  private val isHibernate6: Boolean = JpaUtils.isHibernate6Project(project, module)

  override fun fire(propertyId: String) {
    val selectedType = props.getPropertyValue<Datatype?>(propertyId)
    // A null or non-basic type fails the safe cast and takes the else branch.
    if (isHibernate6 && (selectedType as? Datatypes.BasicDatatype)?.isZonedTime == true) {
      props.setVisibleField("timeZoneStorageType", true)
    } else {
      // The value is cleared as well as hidden, so no storage type stays set behind a hidden
      // field.
      props.setPropertyValue("timeZoneStorageType", null)
      props.setVisibleField("timeZoneStorageType", false)
    }
  }
}
