/*
 * Maps one attribute's Envers audit state to a checkbox. The value shown combines the entity-level
 * audited flag with the attribute's own audited and not-audited markers. A write turns the
 * checkbox back into those two markers, judged against the entity.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class AuditedAttributeItem(
  project: Project,
  attribute: EntityAttributePsi,
) : AttributeItem<Boolean>(project, attribute),
    BooleanTableItem {

  override fun getName(): String {
    return JpaModelBundle.message("audited")
  }

  override fun doGetValue(): Boolean {
    // For example, an audited entity with a NotAudited marker shows false, and a non-audited
    // entity with an Audited marker shows true.
    return (attribute.entity.isAudited && !attribute.isHibernateEnversNotAudited) || attribute.isHibernateEnversAudited
  }

  override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
    // A null value leaves the model unchanged.
    if (value == null) return
    // On an audited entity only opting out needs a marker, and on a non-audited entity only opting
    // in does. When the value matches the entity, both markers are cleared.
    if (attribute.entity.isAudited && !value) {
      attributeModel.isHibernateEnversAudited = false
      attributeModel.isHibernateEnversNotAudited = true
    } else if (attribute.entity.isAudited && value) {
      attributeModel.isHibernateEnversAudited = false
      attributeModel.isHibernateEnversNotAudited = false
    } else if (!attribute.entity.isAudited && value) {
      attributeModel.isHibernateEnversAudited = true
      attributeModel.isHibernateEnversNotAudited = false
    } else if (!attribute.entity.isAudited && !value) {
      attributeModel.isHibernateEnversAudited = false
      attributeModel.isHibernateEnversNotAudited = false
    }
  }
}
