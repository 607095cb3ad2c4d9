/*
 * A fix that stops an attribute from owning its association by setting the form's association type
 * to MappedByJoinColumn. It is expected to reach the most efficient severity.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

internal class MakeAttributeNotOwnerFix : AttributeFix {
  override fun getDescription(): String = JpaModelBundle.message("EntityPropertiesPanel.optimizations.fix.makeAttributeNotOwnerFix")

  override fun invoke(form: JpaAttributeForm) {
    form.setPropertyValue("associationType", AssociationType.MappedByJoinColumn)
  }

  override fun getExpectedSeverity(): AttributeTipInfo.Severity = AttributeTipInfo.Severity.MOST_EFFICIENT
}
