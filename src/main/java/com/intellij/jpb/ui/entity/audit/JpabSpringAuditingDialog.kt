/*
 * Concrete auditing dialog that prepares its auditor type field and loaded properties, then
 * initializes.
 */
package com.intellij.jpb.ui.entity.audit

import com.intellij.psi.PsiClass

internal class JpabSpringAuditingDialog(psiClass: PsiClass) : SpringAuditingDialog(psiClass) {
  init {
    initAuditorTypeField()
    loadProperties()
    init()
  }
}
