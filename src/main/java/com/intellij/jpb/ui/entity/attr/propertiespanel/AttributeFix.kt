/*
 * A named change applied to an attribute form, tagged with the severity it should reach.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import org.jetbrains.annotations.Nls

interface AttributeFix {
  @Nls
  fun getDescription(): String
  operator fun invoke(form: JpaAttributeForm)
  fun getExpectedSeverity(): AttributeTipInfo.Severity
}
