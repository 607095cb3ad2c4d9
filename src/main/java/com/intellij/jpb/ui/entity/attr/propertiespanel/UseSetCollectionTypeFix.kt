/*
 * A fix that sets the attribute's collection type to Set. Its expected severity is whatever the
 * creator passes in, for example MORE_EFFICIENT from the join-table checker.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

class UseSetCollectionTypeFix(val severity: AttributeTipInfo.Severity) : AttributeFix {

  override fun getDescription(): String {
    return JpaModelBundle.message("EntityPropertiesPanel.optimizations.fix.useSetCollectionTypeFix")
  }

  override fun getExpectedSeverity(): AttributeTipInfo.Severity {
    return severity;
  }

  override fun invoke(form: JpaAttributeForm) {
    form.setPropertyValue("collectionType", Datatypes.CollectionDatatype.Set)
  }

}
