/*
 * Flags a one-to-many attribute mapped without a join column and grades it by collection type.
 * getTips builds a OneToManyJoinTableListInfo that carries the grade. Its getFixes then builds an
 * ordered fix list from the form's equals/hashCode state and the entity's mapped-superclass flag.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpb.ui.entity.attr.getAssociationType
import com.intellij.jpb.ui.entity.attr.getCardinality
import com.intellij.jpb.ui.entity.attr.getCollectionType
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

class OneToManyJoinTableListChecker(val entity: EntityModel) : PerformanceIssueChecker {

  override val usedProperties: List<String>
    get() = listOf("cardinality", "associationType", "collectionType", "type")

  override fun getTips(form: JpaAttributeForm): List<AttributeTipInfo> {
    if (form.getCardinality() == EntityAttribute.Cardinality.ONE_TO_MANY && form.getAssociationType() == AssociationType.WithoutJoinColumnOtM) {
      // A Set collection is graded MORE_EFFICIENT, and any other collection value gets
      // LEAST_EFFICIENT.
      val severityLevel = when {
        form.getCollectionType() == Datatypes.CollectionDatatype.Set -> AttributeTipInfo.Severity.MORE_EFFICIENT
        else -> AttributeTipInfo.Severity.LEAST_EFFICIENT
      }
      return listOf(OneToManyJoinTableListInfo(entity, severityLevel))
    }
    return emptyList()
  }

  class OneToManyJoinTableListInfo(val entity: EntityModel, val severityLevel: AttributeTipInfo.Severity) : AttributeTipInfo {
    override fun getDocumentation(form: JpaAttributeForm): String {
      return JpaModelBundle.message("EntityPropertiesPanel.performance.oneToManyJoinTableListInfo")
    }

    override fun getSeverity(): AttributeTipInfo.Severity {
      return severityLevel
    }

    override fun getFixes(form: JpaAttributeForm): List<AttributeFix> {
      // The Set fix is offered only when the referenced entity already has equals and hashCode,
      // while the join-column fix is always present. Example: an entity that is not a mapped
      // superclass, whose referenced entity has equals/hashCode and with generation not requested,
      // gives MakeAttributeNotOwnerFix, UseSetCollectionTypeFix, UseJoinColumnTypeFix.
      val result = if (form.referencedEntityHasEqualsAndHashCode()) {
        mutableListOf<AttributeFix>(UseSetCollectionTypeFix(AttributeTipInfo.Severity.MORE_EFFICIENT), UseJoinColumnTypeFix())
      }
      else {
        mutableListOf<AttributeFix>(UseJoinColumnTypeFix())
      }

      if (!entity.isMappedSuperclass) {
        // Inserted at index 0 so the not-owner fix is listed first.
        result.add(0, MakeAttributeNotOwnerFix())
      }

      // equals/hashCode generation is already requested, so the Set fix is not offered
      if (form.getPropertyValue<Boolean>("generateEqualsAndHashCode")) {
        result.removeAll { it is UseSetCollectionTypeFix }
      }
      return result
    }

  }

}
