/*
 * A fix that switches the attribute to a unidirectional join-column association and expects
 * MORE_EFFICIENT afterwards.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

class UseJoinColumnTypeFix : AttributeFix {
  override fun getDescription(): String {
    return JpaModelBundle.message("EntityPropertiesPanel.optimizations.fix.useJoinColumnTypeFix")
  }

  override fun getExpectedSeverity(): AttributeTipInfo.Severity {
    return AttributeTipInfo.Severity.MORE_EFFICIENT
  }

  override fun invoke(form: JpaAttributeForm) {
    // Writes only associationType; cardinality and collection type stay as they are.
    form.setPropertyValue("associationType", AssociationType.JoinColumnUnidirectional)
  }

}
