/*
 * Flags many-to-many attributes whose collection type is List or Collection with a single
 * least-efficient tip. The tip's text differs for List and for Collection. It offers a switch to a
 * Set collection type only when the referenced entity or one of its ancestors has equals and
 * hashCode.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.jpb.ui.entity.attr.getCardinality
import com.intellij.jpb.ui.entity.attr.getCollectionType

internal class ManyToManyListAndCollectionChecker : PerformanceIssueChecker {
  override fun getTips(form: JpaAttributeForm): List<AttributeTipInfo> = if (form.getCardinality() == EntityAttribute.Cardinality.MANY_TO_MANY &&
      (form.getCollectionType() == Datatypes.CollectionDatatype.List ||
      form.getCollectionType() == Datatypes.CollectionDatatype.Collection)
  ) {
    listOf(ManyToManyListAndCollectionInfo())
  } else {
    emptyList()
  }

  override val usedProperties: List<String>
    get() = listOf("cardinality", "associationType", "type")

  internal class ManyToManyListAndCollectionInfo : AttributeTipInfo {
    override fun getSeverity(): AttributeTipInfo.Severity = AttributeTipInfo.Severity.LEAST_EFFICIENT

    // Any collection type other than List reaches this branch as Collection, because getTips only
    // creates this tip for those two types.
    override fun getDocumentation(form: JpaAttributeForm): String {
      return if (form.getCollectionType() == Datatypes.CollectionDatatype.List) {
        JpaModelBundle.message("EntityPropertiesPanel.performance.manyToManyListInfo")
      }
      else {
        JpaModelBundle.message("EntityPropertiesPanel.performance.manyToManyCollectionInfo")
      }
    }

    override fun getFixes(form: JpaAttributeForm): List<AttributeFix> {
      // Without equals and hashCode no fix is offered, so the tip comes with an empty fix list.
      return if (form.referencedEntityHasEqualsAndHashCode())
        listOf<AttributeFix>(UseSetCollectionTypeFix(AttributeTipInfo.Severity.MOST_EFFICIENT))
      else
        emptyList()
    }
  }
}
