/*
 * Keeps the time-zone column field in step with the storage type and the column name. In Hibernate
 * 6 projects with COLUMN storage, the field is shown and filled from the column name. In every
 * other case the field is cleared and hidden.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

class TimeZoneColumnChangeAction(project: Project, module: Module?, private val props: JpaAttributeForm): PropertyAction {

  /**
   * Evaluated once when the action is created, not on each fire call.
   */
  private val isHibernate6: Boolean = JpaUtils.isHibernate6Project(project, module)

  override fun fire(propertyId: String) {
    val timeZoneStorageType = props.getPropertyValue<EntityAttribute.TimeZoneStorageType?>("timeZoneStorageType")
    if (isHibernate6 && timeZoneStorageType == EntityAttribute.TimeZoneStorageType.COLUMN) {
      val column = props.getPropertyValue<String?>("column")
      // Example: column order_date gives order_date_tz; a null or empty column leaves the field
      // visible but empty.
      if (!column.isNullOrEmpty()) {
        props.setPropertyValue("timeZoneColumn", "${column}_tz")
      } else {
        props.setPropertyValue("timeZoneColumn", null)
      }
      props.setVisibleField("timeZoneColumn", true)

    } else {
      props.setPropertyValue("timeZoneColumn", null)
      props.setVisibleField("timeZoneColumn", false)
    }
  }
}
