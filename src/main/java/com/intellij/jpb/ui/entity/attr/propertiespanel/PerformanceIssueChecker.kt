/*
 * Contract for checkers that derive tips from form state and declare their property names.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

interface PerformanceIssueChecker {
  fun getTips(form: JpaAttributeForm): List<AttributeTipInfo>

  val usedProperties: List<String>
}
