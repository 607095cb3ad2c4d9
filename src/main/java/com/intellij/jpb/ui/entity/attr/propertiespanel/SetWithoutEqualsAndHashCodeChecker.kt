/*
 * Warns when an attribute is a Set of an entity that lacks equals and hashCode and generation is
 * not requested. getTips applies all four conditions. The returned info names the referenced class
 * in its message. It offers AddEqualsAndHashCodeFix only when that class's PSI class is writable.
 * Invoking the fix sets generateEqualsAndHashCode to true, which is the flag the last condition in
 * getTips checks.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpb.ui.entity.attr.getCollectionType
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

class SetWithoutEqualsAndHashCodeChecker : PerformanceIssueChecker {

  override fun getTips(form: JpaAttributeForm): List<AttributeTipInfo> {
    val type = form.getPropertyValue<Datatype?>("type")
    // The type check comes first, so only entity-typed attributes are considered; a null type
    // fails the is Entity test and yields no tip.
    if (type is Entity && form.getCollectionType() == Datatypes.CollectionDatatype.Set && !form.referencedEntityHasEqualsAndHashCode() && !form.getPropertyValue<Boolean>("generateEqualsAndHashCode")) {
      return listOf(SetWithoutEqualsAndHashCodeInfo())
    }
    return emptyList()
  }

  class SetWithoutEqualsAndHashCodeInfo : AttributeTipInfo {

    override fun getDocumentation(form: JpaAttributeForm): String {
      val type = form.getPropertyValue<Datatype>("type")
      return JpaModelBundle.message("EntityPropertiesPanel.optimizations.fix.setWithoutEqualsAndHashCodeInfo", type.getClassName())
    }

    override fun getFixes(form: JpaAttributeForm): List<AttributeFix> {
      val type = form.getPropertyValue<Datatype?>("type") ?: return emptyList()

      // A null PSI class does not equal true, so it yields no fix, just as a read-only class does.
      if (type !is Entity || type.psiClass?.isWritable != true) return emptyList()
      return listOf(AddEqualsAndHashCodeFix())
    }

    override fun getSeverity(): AttributeTipInfo.Severity {
      return AttributeTipInfo.Severity.MORE_EFFICIENT
    }

  }

  class AddEqualsAndHashCodeFix : AttributeFix {
    override fun getDescription(): String {
      return JpaModelBundle.message("EntityPropertiesPanel.optimizations.fix.generateEqualsAndHashCodeFix")
    }

    override fun invoke(form: JpaAttributeForm) {
      form.setPropertyValue("generateEqualsAndHashCode", true)
    }

    /**
     * Predicts MOST_EFFICIENT for the result, while the tip itself reports MORE_EFFICIENT.
     */
    override fun getExpectedSeverity(): AttributeTipInfo.Severity {
      return AttributeTipInfo.Severity.MOST_EFFICIENT
    }
  }

  override val usedProperties: List<String>
    get() = listOf("collectionType", "generateEqualsAndHashCode")
}
