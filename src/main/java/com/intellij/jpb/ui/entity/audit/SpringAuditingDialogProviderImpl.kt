/*
 * Default provider that returns a new JpabSpringAuditingDialog for the given class.
 */
package com.intellij.jpb.ui.entity.audit

import com.intellij.psi.PsiClass

class SpringAuditingDialogProviderImpl : SpringAuditingDialogProvider {
  override fun springAuditingCreateDialog(psiClass: PsiClass): SpringAuditingDialog {
    return JpabSpringAuditingDialog(psiClass)
  }
}
