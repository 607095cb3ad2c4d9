/*
 * Describes a performance tip shown for an attribute form: its text, the fixes it offers and its
 * severity. Severity runs from MOST_EFFICIENT to LEAST_EFFICIENT. Each caption is read from the
 * bundle and must be non-null when the enum loads.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.openapi.util.NlsActions
import java.util.Objects
import org.jetbrains.annotations.Nls

interface AttributeTipInfo {
  @Nls
  fun getDocumentation(form: JpaAttributeForm): String
  fun getFixes(form: JpaAttributeForm): List<AttributeFix>
  fun getSeverity(): Severity

  enum class Severity(@NlsActions.ActionText val caption: String) {
    MOST_EFFICIENT(Objects.requireNonNull(
      JpaBuddyBundle.message("AttributeTipInfo.Severity.MOST_EFFICIENT"))),
    MORE_EFFICIENT(Objects.requireNonNull(
      JpaBuddyBundle.message("AttributeTipInfo.Severity.MORE_EFFICIENT"))),
    LEAST_EFFICIENT(Objects.requireNonNull(JpaBuddyBundle.message("AttributeTipInfo.Severity.LEAST_EFFICIENT")))
  }
}
