/*
 * Extension point through which callers obtain the dialog that configures Spring auditing for a
 * class.
 */
package com.intellij.jpb.ui.entity.audit

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiClass

interface SpringAuditingDialogProvider {
  fun springAuditingCreateDialog(psiClass: PsiClass): SpringAuditingDialog

  companion object {
    /**
     * Resolved once, on first access; first() throws if no extension is registered.
     */
    val INSTANCE: SpringAuditingDialogProvider = ExtensionPointName.create<SpringAuditingDialogProvider>("com.intellij.jpb.springAuditingDialogProvider").extensionList.first()
  }
}
