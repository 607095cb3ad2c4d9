/*
 * Flags a one-to-many attribute mapped as a unidirectional join-column association. getTips reads
 * cardinality and association type from the form, and when both match it returns one
 * OneToManyJoinColumnInfo. That info supplies a localized message and a MORE_EFFICIENT severity.
 * It also offers MakeAttributeNotOwnerFix unless the owning entity is a mapped superclass.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpb.ui.entity.attr.getAssociationType
import com.intellij.jpb.ui.entity.attr.getCardinality
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

class OneToManyJoinColumnChecker(val entity: EntityModel) : PerformanceIssueChecker {
  override val usedProperties: List<String>
    get() = listOf("cardinality", "associationType", "collectionType")

  override fun getTips(form: JpaAttributeForm): List<AttributeTipInfo> {
    val associationType = form.getAssociationType()
    // Both conditions must hold; any other cardinality or association type yields an empty list.
    if (form.getCardinality() == EntityAttribute.Cardinality.ONE_TO_MANY && associationType == AssociationType.JoinColumnUnidirectional) {
      return listOf(OneToManyJoinColumnInfo(entity))
    }
    return emptyList()
  }

  class OneToManyJoinColumnInfo(val entity: EntityModel) : AttributeTipInfo {
    override fun getDocumentation(form: JpaAttributeForm): String {
      return JpaModelBundle.message("EntityPropertiesPanel.performance.oneToManyJoinColumnInfo")
    }

    override fun getSeverity(): AttributeTipInfo.Severity {
      return AttributeTipInfo.Severity.MORE_EFFICIENT
    }

    override fun getFixes(form: JpaAttributeForm): List<AttributeFix> {
      return when {
        // A mapped superclass gets no fixes at all, so the tip is shown without any action.
        entity.isMappedSuperclass -> emptyList()
        else -> listOf(MakeAttributeNotOwnerFix())
      }
    }
  }
}
